package com.torrador.newsapp.utils.advertising_utils;

import android.content.Context;

import com.torrador.newsapp.logging.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ir.tapsell.sdk.AdRequestCallback;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerManager;

/**
 * Ids of Tapsell native ads filled ahead of time, so feeds can show them at once. Creating the
 * cache asks Tapsell for ads; each takeAll hands the ids filled so far to one caller (an ad is
 * shown once) and asks for more.
 */
public class TapsellNativeAdCache {

    static final String ZONE_ID = "YOUR_TAPSELL_NATIVE_ZONE_ID";

    private static TapsellNativeAdCache instance;

    private final List<String> adIds = new ArrayList<>();
    private boolean requesting = false;

    private TapsellNativeAdCache(Context context) {
        requestAds(context);
    }

    public static synchronized TapsellNativeAdCache getInstance(Context context) {
        if (instance == null) {
            instance = new TapsellNativeAdCache(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized List<String> takeAll(Context context) {
        List<String> taken = new ArrayList<>(adIds);
        adIds.clear();
        requestAds(context.getApplicationContext());
        return taken;
    }

    /**
     * One request at a time; the ids that come back wait here for the next takeAll.
     */
    private synchronized void requestAds(Context context) {
        if (requesting) {
            return;
        }
        requesting = true;
        TapsellNativeBannerManager.getAd(context, ZONE_ID, new AdRequestCallback() {
            @Override
            public void onResponse(String[] ids) {
                synchronized (TapsellNativeAdCache.this) {
                    Collections.addAll(adIds, ids);
                    requesting = false;
                }
            }

            @Override
            public void onFailed(String message) {
                synchronized (TapsellNativeAdCache.this) {
                    requesting = false;
                }
                AppLogger.logWarning("Tapsell native ad request failed: " + message);
            }
        });
    }
}
