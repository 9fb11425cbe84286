/*
 * Fetches one InstrumentContract by id from IpoCalendarApi, using the Retrofit client built in the
 * BaseApiSource constructor; the id is fixed per instance.
 */
package com.torrador.newsapp.api.source.impl;

import android.content.Context;

import com.torrador.newsapp.api.IpoCalendarApi;
import com.torrador.newsapp.market.dto.InstrumentContract;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.source.ApiSource;
import com.torrador.newsapp.api.source.BaseApiSource;
import com.torrador.newsapp.logging.AppLogger;

import io.reactivex.Observable;

public class IpoCalendarItemApiSource extends BaseApiSource implements ApiSource<InstrumentContract> {

    /**
     * Boxed Integer, so null can be passed in and is handed to getIpoCalendarItem as it is; the
     * constructor does no checking.
     */
    private final Integer  ipoCalendarItemId;

    public IpoCalendarItemApiSource(Context context, Integer  ipoCalendarItemId) {
        super(context);
        this.ipoCalendarItemId = ipoCalendarItemId;
    }

    @Override
    public Observable<ApiResponse<InstrumentContract>> fetch() {
        IpoCalendarApi ipoCalendarApi= getRetrofit().create(IpoCalendarApi.class);
        // Logged at warning level on each fetch call, before the request is subscribed; the
        // message reads "null" if no id was given.
        AppLogger.logWarning("IPOCalendarItemApiSource with item id "+ipoCalendarItemId);
        return ipoCalendarApi.getIpoCalendarItem(ipoCalendarItemId);
    }

}
