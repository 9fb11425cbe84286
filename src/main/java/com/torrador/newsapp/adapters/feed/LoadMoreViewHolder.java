/*
 * Plain holder for the trailing load-more row, which ProductReviewAdapter tells apart from story
 * rows by its type when binding.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    LoadMoreViewHolder(Context context, View itemView) {
        super(itemView);
    }
}
