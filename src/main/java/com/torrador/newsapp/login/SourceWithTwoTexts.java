/*
 * Pairs a CredentialsFragment with a title and a body string, all set once in the constructor and
 * package-private.
 */
package com.torrador.newsapp.login;

import com.torrador.newsapp.auth.forms.CredentialsFragment;

public class SourceWithTwoTexts {

    CredentialsFragment source;
    String title;
    String body;

    public SourceWithTwoTexts(CredentialsFragment source, String title, String body) {
        this.source = source;
        this.title = title;
        this.body = body;
    }
}
