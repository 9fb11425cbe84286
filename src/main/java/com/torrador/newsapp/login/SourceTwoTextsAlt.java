/*
 * Bundles a VerificationCodeFragment with two strings, all set once in the constructor and kept in
 * package-private fields.
 */
package com.torrador.newsapp.login;

import com.torrador.newsapp.auth.forms.VerificationCodeFragment;

public class SourceTwoTextsAlt {

    VerificationCodeFragment source;
    String first;
    String second;

    public SourceTwoTextsAlt(VerificationCodeFragment source, String first, String second) {
        this.source = source;
        this.first = first;
        this.second = second;
    }
}
