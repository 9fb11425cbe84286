/*
 * Pairs a PhoneInputFragment with one string, both set in the constructor and read within this
 * package.
 */
package com.torrador.newsapp.login;

import com.torrador.newsapp.auth.forms.PhoneInputFragment;

public class SourceAndTextHolder {

    PhoneInputFragment source;
    String text;

    public SourceAndTextHolder(PhoneInputFragment source, String text) {
        this.source = source;
        this.text = text;
    }
}
