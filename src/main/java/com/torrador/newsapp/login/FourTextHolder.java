/*
 * Bundles a PasswordChangeFragment with three strings from the constructor, in package-private
 * fields that only classes in this package can read.
 */
package com.torrador.newsapp.login;

import com.torrador.newsapp.auth.forms.PasswordChangeFragment;

public class FourTextHolder {

    PasswordChangeFragment source;
    String first;
    String second;
    String third;

    public FourTextHolder(PasswordChangeFragment source, String first, String second, String third, String fourth) {
        this.source = source;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
