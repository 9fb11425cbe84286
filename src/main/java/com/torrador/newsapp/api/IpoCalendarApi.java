package com.torrador.newsapp.api;

import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.market.dto.InstrumentContract;

import java.util.List;

import e.a.j;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface IpoCalendarApi {
    /**
     * Uses the same resource as getIpoCalendar, with the int item id added as a path segment. Both
     * paths end in a slash.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @GET("ipo/calendar/{itemId}/")
    j<ApiResponse<InstrumentContract>> getIpoCalendarItem(@Path("itemId") int itemId);

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @GET("ipo/calendar/")
    Call<ApiResponse<List<InstrumentContract>>> getIpoCalendar();
}
