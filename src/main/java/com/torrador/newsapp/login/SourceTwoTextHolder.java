/*
 * Bundles a SetPasswordFragment with two strings stored from the constructor's arguments, all held
 * in package-private fields for this package.
 */
package com.torrador.newsapp.login;

import com.torrador.newsapp.auth.forms.SetPasswordFragment;

public class SourceTwoTextHolder {

    SetPasswordFragment source;
    String first;
    String second;

    public SourceTwoTextHolder(SetPasswordFragment source, String first, String second, String third) {
        this.source = source;
        this.first = first;
        this.second = second;
    }
}
