package com.torrador.newsapp.login;

/**
 * The constructor accepts a DialogFragment owner but keeps no reference to it.
 */
public class FragmentHolderD {

    public FragmentHolderD(androidx.fragment.app.DialogFragment owner) {
    }
}
