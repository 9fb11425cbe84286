/*
 * Bundles a RegistrationFragment with text values passed to the constructor, in package-private
 * fields, so code in this package can reach the fragment and its entered values together.
 */
package com.torrador.newsapp.login;

import com.torrador.newsapp.auth.forms.RegistrationFragment;

public class SixTextHolder {

    RegistrationFragment source;
    String first;
    String second;
    String third;
    String fifth;
    String fourth;

    public SixTextHolder(RegistrationFragment source, String first, String second, String third, String fourth, String fifth, String sixth) {
        this.source = source;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = sixth;
    }
}
