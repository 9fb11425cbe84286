/*
 * Pairs a VerificationCodeFragment with one string, both set once in the constructor and read
 * within this package.
 */
package com.torrador.newsapp.login;

import com.torrador.newsapp.auth.forms.VerificationCodeFragment;

public class SourceAndText {

    VerificationCodeFragment source;
    String text;

    public SourceAndText(VerificationCodeFragment source, String text) {
        this.source = source;
        this.text = text;
    }
}
