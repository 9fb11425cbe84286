package com.torrador.newsapp.login;

/**
 * Like FragmentHolderD, the b_2 owner argument is accepted but not stored.
 */
public class FragmentHolderE {

    public FragmentHolderE(androidx.fragment.app.b_2 owner) {
    }
}
