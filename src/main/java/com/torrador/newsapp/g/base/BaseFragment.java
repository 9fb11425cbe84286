/*
 * Reports whether the fragment is added, attached, not being removed and still has a view, with
 * its activity neither finishing nor, above API 17, destroyed.
 */
package com.torrador.newsapp.g.base;

import android.os.Build;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected boolean isFragmentActive(){
        return !isRemoving() && getActivity() != null && !getActivity().isFinishing()
                && !isDetached() && isAdded() && getView() != null && (
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed());
    }
}
