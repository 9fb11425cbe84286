package com.torrador.newsapp.api;

import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.market.dto.InstrumentContract;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface IpoCalendarApi {
    /**
     * Uses the same resource as getIpoCalendar, with the item id added as a path segment (a null id
     * fails the call through Retrofit instead of throwing on unboxing). Both
     * paths end in a slash.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @GET("ipo/calendar/{itemId}/")
    Observable<ApiResponse<InstrumentContract>> getIpoCalendarItem(@Path("itemId") Integer itemId);

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @GET("ipo/calendar/")
    Call<ApiResponse<List<InstrumentContract>>> getIpoCalendar();
}
