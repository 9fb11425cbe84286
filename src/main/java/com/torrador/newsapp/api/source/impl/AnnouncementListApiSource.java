/*
 * Gets TagSummary items from UserAlertApi.getUserAlerts using the Retrofit client that
 * BaseApiSource builds for this instance; no parameters are sent, and nothing is requested until
 * the Observable is subscribed.
 */
package com.torrador.newsapp.api.source.impl;

import android.content.Context;

import com.torrador.newsapp.api.UserAlertApi;
import com.torrador.newsapp.market.dto.TagSummary;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.source.BaseApiSource;
import com.torrador.newsapp.api.source.ListApiSource;

import io.reactivex.Observable;

import java.util.List;

public class AnnouncementListApiSource extends BaseApiSource implements ListApiSource<TagSummary> {

    public AnnouncementListApiSource(Context context) {
        super(context);
    }

    @Override
    public Observable<ApiResponse<List<TagSummary>>> fetch() {
        return getRetrofit().create(UserAlertApi.class).getUserAlerts();
    }

}
