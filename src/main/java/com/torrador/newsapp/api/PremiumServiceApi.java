/*
 * Retrofit interface for premium services. It starts a subscription from an InstallRequest body
 * and lists ResearchReport items.
 */
package com.torrador.newsapp.api;

import com.torrador.newsapp.api.request.InstallRequest;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.response2.UserProfileResponse;
import com.torrador.newsapp.market.dto.ResearchReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PremiumServiceApi{

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("user_premium_services/init_subscription")
    Call<ApiResponse<UserProfileResponse>> initSubscription(@Body InstallRequest request);

    /**
     * The boolean is always sent as the query parameter cb, giving ...all?cb=true or
     * ...all?cb=false, because a primitive can never be null and dropped.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @GET("user_premium_services/all")
    Call<ApiResponse<List<ResearchReport>>> getPremiumServices(@Query("cb") boolean b);
}
