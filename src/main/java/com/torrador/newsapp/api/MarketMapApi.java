/*
 * Retrofit interface whose single GET to market/map returns a whole list of MarketSummary inside
 * an ApiResponse, as a one-shot Call.
 */
package com.torrador.newsapp.api;

import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.market.dto.MarketSummary;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface MarketMapApi {

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @GET("market/map")
    Call<ApiResponse<List<MarketSummary>>> getMarketMap();
}
