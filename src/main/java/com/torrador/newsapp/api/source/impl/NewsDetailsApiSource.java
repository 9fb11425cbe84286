/*
 * Fetches one AmountBreakdown for a hash id through NewsApi.getNewsDetails, on the Retrofit client
 * that BaseApiSource builds for this instance.
 */
package com.torrador.newsapp.api.source.impl;

import android.content.Context;

import com.torrador.newsapp.api.NewsApi;
import com.torrador.newsapp.market.dto.AmountBreakdown;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.source.ApiSource;
import com.torrador.newsapp.api.source.BaseApiSource;
import com.torrador.newsapp.logging.AppLogger;

import io.reactivex.Observable;

public class NewsDetailsApiSource extends BaseApiSource implements ApiSource<AmountBreakdown> {

    /**
     * Stored as given with no null or empty check, so whatever value is passed reaches the request
     * unchanged.
     */
    private final String hashId;

    public NewsDetailsApiSource(Context context, String hashId) {
        super(context);
        this.hashId = hashId;
    }

    @Override
    public Observable<ApiResponse<AmountBreakdown>> fetch() {
        NewsApi newsApi = getRetrofit().create(NewsApi.class);
        // Written at warning level on each fetch call, before any network work starts, since the
        // request waits for subscription.
        AppLogger.logWarning("NewsDetailsApiSource with hash id "+hashId);
        return newsApi.getNewsDetails(hashId);
    }

}
