/*
 * Pairs a PhoneEntryFragment with a title string, both set in the constructor and read within this
 * package.
 */
package com.torrador.newsapp.login;

import com.torrador.newsapp.auth.forms.PhoneEntryFragment;

public class SourceWithTitle {

    String title;
    PhoneEntryFragment source;

    public SourceWithTitle(PhoneEntryFragment source, String title) {
        this.title = title;
        this.source = source;
    }
}
