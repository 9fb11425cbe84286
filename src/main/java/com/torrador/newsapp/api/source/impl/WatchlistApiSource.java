/*
 * Returns the StockSummary list from UserNewsSourceApi.getUserNewsSources over the BaseApiSource
 * client; it takes no parameters, so each call asks for the same list, and a new service proxy is
 * created per fetch.
 */
package com.torrador.newsapp.api.source.impl;

import android.content.Context;

import com.torrador.newsapp.api.UserNewsSourceApi;
import com.torrador.newsapp.market.dto.StockSummary;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.source.BaseApiSource;
import com.torrador.newsapp.api.source.ListApiSource;

import io.reactivex.Observable;

import java.util.List;

public class WatchlistApiSource extends BaseApiSource implements ListApiSource<StockSummary> {

    public WatchlistApiSource(Context context) {
        super(context);
    }

    @Override
    public Observable<ApiResponse<List<StockSummary>>> fetch() {
        return getRetrofit().create(UserNewsSourceApi.class).getUserNewsSources();
    }

}
