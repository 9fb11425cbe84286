package com.torrador.newsapp.login;

/**
 * The constructor accepts a b_2 owner but keeps no reference to it.
 */
public class FragmentHolderD {

    public FragmentHolderD(androidx.fragment.app.b_2 owner) {
    }
}
