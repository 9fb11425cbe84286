package com.torrador.newsapp.login;

/**
 * Like FragmentHolderD, the DialogFragment owner argument is accepted but not stored.
 */
public class FragmentHolderE {

    public FragmentHolderE(androidx.fragment.app.DialogFragment owner) {
    }
}
