/*
 * Shows one ContentItem as the view built by AttachmentViews.createItemView. That view is built
 * once and reused when the view is recreated. The item comes only from newInstance or setItem, and
 * onSaveInstanceState writes nothing for it, while restoreState reads nothing back.
 */
package com.torrador.newsapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrador.newsapp.common.ui.AttachmentViews;
import com.torrador.newsapp.g.base.HandlerFragment;
import com.torrador.newsapp.utils.gson_utils.adapters.models.ContentItem;

public class ContentFragment extends HandlerFragment {

    private ContentItem item;

    private View rootView;

    public static ContentFragment newInstance(ContentItem item){
        ContentFragment frag=new ContentFragment();
        frag.setItem(item);
        return frag;
    }

    public void setItem(ContentItem item) {
        this.item = item;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nowhere to attach the item view, so none is built.
        if (container == null) {
            return null;
        }

        restoreState(savedInstanceState);

        // The first call builds the view; later calls reuse it, detaching it from any former
        // parent, because adding a view that already has a parent throws.
        if(rootView==null) {
            rootView=AttachmentViews.createItemView(getActivity(), item, container);
        }
        else if(rootView.getParent()!=null && (rootView.getParent() instanceof ViewGroup)){
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    public void restoreState(Bundle savedInstanceState){
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the cached view so it is not held past the fragment's life.
        rootView=null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
