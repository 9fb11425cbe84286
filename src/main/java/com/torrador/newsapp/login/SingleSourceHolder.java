/*
 * Wraps a single ActivationCodeFragment reference, readable only from this package.
 */
package com.torrador.newsapp.login;

import com.torrador.newsapp.auth.forms.ActivationCodeFragment;

public class SingleSourceHolder {

    ActivationCodeFragment source;

    public SingleSourceHolder(ActivationCodeFragment source) {
        this.source = source;
    }
}
