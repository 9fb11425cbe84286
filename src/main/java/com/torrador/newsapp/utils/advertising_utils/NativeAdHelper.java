package com.torrador.newsapp.utils.advertising_utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrador.newsapp.model.technical.feed.ArticleDetail;
import com.squareup.picasso.Picasso;

import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;

/**
 * Puts native ads into a feed row's ad container, in the row's template: the app's own ads from
 * the server, and Tapsell's by the ids TapsellNativeAdCache holds.
 */
public class NativeAdHelper {

    /**
     * Shows a native ad from the server; a tap anywhere on the row opens it.
     */
    public static void bindArticleAd(Context context, LayoutInflater inflater, View itemView, ViewGroup adContainer, int template, ArticleDetail ad, Picasso picasso) {
        adContainer.removeAllViews();
        View adView = inflater.inflate(template, adContainer, false);
        adContainer.addView(adView);
        AdViewBinder.bindNative(adView, itemView, ad, picasso);
    }

    /**
     * Shows the Tapsell ad with the given id; Tapsell fills the template.
     */
    public static void bindNativeAd(Context context, ViewGroup adContainer, int template, String adId) {
        adContainer.removeAllViews();
        View adView = LayoutInflater.from(context).inflate(template, adContainer, false);
        adContainer.addView(adView);
        TapsellNativeBannerManager.bindAd(context, adView, TapsellNativeAdCache.ZONE_ID, adId);
    }
}
