/*
 * Pairs a SingleInputFragment with one string, both set once in the constructor and read within
 * this package.
 */
package com.torrador.newsapp.login;

import com.torrador.newsapp.auth.forms.SingleInputFragment;

public class SourceAndNameHolder {

    SingleInputFragment source;
    String text;

    public SourceAndNameHolder(SingleInputFragment source, String text) {
        this.source = source;
        this.text = text;
    }
}
