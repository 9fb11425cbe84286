/*
 * Shows a feed row made of one banner image. The constructor finds the RatioImageView in the row
 * layout, and bind passes that view, the ArticleBrief and the shared Picasso instance to
 * AdViewBinder.bindBanner.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.model.technical.feed.ArticleBrief;
import com.torrador.newsapp.utils.advertising_utils.AdViewBinder;
import com.squareup.picasso.Picasso;

import ir.tapsell.sdk.nativeads.views.RatioImageView;

class ImageViewHolder extends RecyclerView.ViewHolder {
    private RatioImageView image;

    ImageViewHolder(Context context, View itemView) {
        super(itemView);

        image = itemView.findViewById(R.id.imgThumbnail);
    }

    void bind(Context context, ArticleBrief article, Picasso picasso) {
        AdViewBinder.bindBanner(context,
                article,
                image,
                picasso);
    }
}
