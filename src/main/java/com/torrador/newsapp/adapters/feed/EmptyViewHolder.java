/*
 * Holds a row view without binding any data; the constructor only passes the view on.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class EmptyViewHolder extends RecyclerView.ViewHolder {

    EmptyViewHolder(Context context, View view) {
        super(view);
    }

}
