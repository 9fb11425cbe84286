/*
 * Returns the TagCategory list from UserTagApi.getTagsByType, using the same UserTagApi as
 * MarketItemApiSource but a different endpoint; the request starts only when the returned
 * Observable is subscribed.
 */
package com.torrador.newsapp.api.source.impl;

import android.content.Context;

import com.torrador.newsapp.api.UserTagApi;
import com.torrador.newsapp.market.dto.TagCategory;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.source.BaseApiSource;
import com.torrador.newsapp.api.source.ListApiSource;

import io.reactivex.Observable;

import java.util.List;

public class MarketListApiSource extends BaseApiSource implements ListApiSource<TagCategory> {

    public MarketListApiSource(Context context) {
        super(context);
    }

    @Override
    public Observable<ApiResponse<List<TagCategory>>> fetch() {
        return getRetrofit().create(UserTagApi.class).getTagsByType();
    }

}
