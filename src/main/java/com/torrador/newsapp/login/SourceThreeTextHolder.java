/*
 * Bundles a NameFragment with two strings, all set once in the constructor and kept in
 * package-private fields.
 */
package com.torrador.newsapp.login;

import com.torrador.newsapp.auth.forms.NameFragment;

public class SourceThreeTextHolder {

    NameFragment source;
    String first;
    String second;

    public SourceThreeTextHolder(NameFragment source, String first, String second) {
        this.source = source;
        this.first = first;
        this.second = second;
    }
}
