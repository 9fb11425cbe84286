/*
 * Callbacks a searchable picker dialog relies on: creating and binding rows, whether to show
 * search and a submit button, and what to do on submit or cancel.
 */
package com.torrador.newsapp.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torrador.newsapp.customviews.SpinnerItem;

public interface PickerListener<T extends SpinnerItem> {

    ItemViewHolder<T> createViewHolder(Context context, LayoutInflater inflater, ViewGroup parent, int viewType);

    void bindViewHolder(Context context, ItemViewHolder<T> viewHolder, T item);

    boolean hasSubmitButton();

    boolean hasSearch();

    void onSubmit(final SearchableListDialog<T> dialog, final int selectedIndex, T selectedItem);

    void onCancel(final SearchableListDialog<T> dialog);

}
