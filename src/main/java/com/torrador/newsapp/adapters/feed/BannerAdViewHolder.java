/*
 * Holds a native ad slot that the adapter either fills with bindAd, using an ad id and the
 * variant's template, or empties with clearAd.
 */
package com.torrador.newsapp.adapters.feed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ui.ArticleViewBuilder;
import com.torrador.newsapp.utils.advertising_utils.NativeAdHelper;

class BannerAdViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout adContainer;

    BannerAdViewHolder(Context context, View v) {
        super(v);

        adContainer = v.findViewById(R.id.native_ad_container);
    }

    void clearAd(Context context) {
        adContainer.setVisibility(View.GONE);
        // Removing the children as well as hiding the container keeps a recycled row from carrying
        // a previous ad's views.
        adContainer.removeAllViews();
    }

    void bindAd(Context context, ArticleViewBuilder.LayoutVariant variant, String id) {
        adContainer.setVisibility(View.VISIBLE);
        NativeAdHelper.bindNativeAd(context, adContainer, variant.getNativeAdTemplate(), id);
    }
}
