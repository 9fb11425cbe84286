/*
 * Fetches the InstrumentDetail list for one package id from TickerFilterApi.getPackageTickers; the
 * id is fixed at construction, so another package needs a new instance.
 */
package com.torrador.newsapp.api.source.impl;

import android.content.Context;

import com.torrador.newsapp.api.TickerFilterApi;
import com.torrador.newsapp.market.dto.InstrumentDetail;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.source.BaseApiSource;
import com.torrador.newsapp.api.source.ListApiSource;

import io.reactivex.Observable;

import java.util.List;

public class IpoItemApiSource extends BaseApiSource implements ListApiSource<InstrumentDetail> {

    /**
     * Primitive long, so it can never be null, unlike the Integer id in IpoCalendarItemApiSource.
     */
    private final long ipoItemId;

    public IpoItemApiSource(Context context, long ipoItemId) {
        super(context);
        this.ipoItemId = ipoItemId;
    }

    @Override
    public Observable<ApiResponse<List<InstrumentDetail  >>> fetch() {
        return getRetrofit().create(TickerFilterApi.class).getPackageTickers(ipoItemId);
    }

}
