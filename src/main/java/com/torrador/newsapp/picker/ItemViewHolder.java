/*
 * Base holder for picker rows; bind receives whether the row's item is the current selection so
 * the subclass can draw that state.
 */
package com.torrador.newsapp.picker;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder<T> extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Context context, boolean isSelected);

}
