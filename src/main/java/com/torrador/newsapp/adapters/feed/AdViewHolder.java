/*
 * Shows a native ad inside a feed row: the container starts hidden and becomes visible only once
 * bindNativeAd runs, which hands the row, its container and the layout variant's ad template to
 * NativeAdHelper.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.model.technical.feed.ArticleDetail;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.utils.advertising_utils.NativeAdHelper;
import com.squareup.picasso.Picasso;

class AdViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout adContainer;
    private LayoutInflater inflater;

    AdViewHolder(Context context, View v) {
        super(v);

        adContainer = v.findViewById(R.id.native_ad_container);
        // Hidden until bindNativeAd runs, so a row that is never bound shows no empty ad frame.
        adContainer.setVisibility(View.GONE);
        // Built once per holder and reused on every bind.
        inflater = LayoutInflater.from(context);
    }

    void bindNativeAd(Context context, ArticleViewBuilder.LayoutVariant variant, ArticleDetail item, Picasso picasso) {
        adContainer.setVisibility(View.VISIBLE);
        NativeAdHelper.bindArticleAd(context, inflater, itemView, adContainer, variant.getNativeAdTemplate(), item, picasso);
    }
}
