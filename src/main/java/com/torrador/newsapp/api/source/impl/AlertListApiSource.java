/*
 * Fetches the Listing list from TickerFilterApi.getTickerFilterPackages through the Retrofit
 * client built by BaseApiSource. With Retrofit's RxJava2 adapter, the request runs only when the
 * returned Observable is subscribed.
 */
package com.torrador.newsapp.api.source.impl;

import android.content.Context;

import com.torrador.newsapp.api.TickerFilterApi;
import com.torrador.newsapp.market.dto.Listing;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.source.BaseApiSource;
import com.torrador.newsapp.api.source.ListApiSource;

import io.reactivex.Observable;

import java.util.List;

public class AlertListApiSource extends BaseApiSource implements ListApiSource<Listing> {

    public AlertListApiSource(Context context) {
        super(context);
    }

    @Override
    public Observable<ApiResponse<List<Listing>>> fetch() {
        return getRetrofit().create(TickerFilterApi.class).getTickerFilterPackages();
    }

}
