/*
 * Returns the TagSubscription list from UserTagApi.getSubscribedTags through the BaseApiSource
 * Retrofit client; no arguments are sent, and a new service proxy is created on each fetch call.
 */
package com.torrador.newsapp.api.source.impl;

import android.content.Context;

import com.torrador.newsapp.api.UserTagApi;
import com.torrador.newsapp.market.dto.TagSubscription;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.source.BaseApiSource;
import com.torrador.newsapp.api.source.ListApiSource;

import io.reactivex.Observable;

import java.util.List;

public class MarketItemApiSource extends BaseApiSource implements ListApiSource<TagSubscription> {

    public MarketItemApiSource(Context context) {
        super(context);
    }

    @Override
    public Observable<ApiResponse<List<TagSubscription>>> fetch() {
        return getRetrofit().create(UserTagApi.class).getSubscribedTags();
    }

}
