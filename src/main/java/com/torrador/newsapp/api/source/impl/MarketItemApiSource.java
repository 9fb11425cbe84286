package com.torrador.newsapp.api.source.impl;

import android.content.Context;

import com.torrador.newsapp.network.remote.service.MarketTagApi;
import com.torrador.newsapp.market.dto.TagSubscription;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.source.BaseApiSource;
import com.torrador.newsapp.api.source.ListApiSource;

import e.a.j;

import java.util.List;

public class MarketItemApiSource extends BaseApiSource implements ListApiSource<TagSubscription> {

    public MarketItemApiSource(Context context) {
        super(context);
    }

    @Override
    public j<ApiResponse<List<TagSubscription>>> fetch() {
        // Returns the subscribed tags as TagSubscription items, with a new proxy per call.
        return getRetrofit().create(MarketTagApi.class).getSubscribedTags();
    }

}
