/*
 * Pairs an ActivationCodeFragment with one string, both set once in the constructor and read
 * within this package.
 */
package com.torrador.newsapp.login;

import com.torrador.newsapp.auth.forms.ActivationCodeFragment;

public class SourceAndLabelHolder {

    ActivationCodeFragment source;
    String text;

    public SourceAndLabelHolder(ActivationCodeFragment source, String text) {
        this.source = source;
        this.text = text;
    }
}
