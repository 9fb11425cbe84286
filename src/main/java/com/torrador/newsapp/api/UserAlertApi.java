/*
 * Retrofit interface for user alerts: listing them, creating one from a CreateAlertRequest,
 * deleting one by int id, and fetching the FeedResponse from alerts/tags_and_types. The list is an
 * Observable; the others are one-shot Calls.
 */
package com.torrador.newsapp.api;

import com.torrador.newsapp.api.request.CreateAlertRequest;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.response2.FeedResponse;
import com.torrador.newsapp.market.dto.TagSummary;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserAlertApi {


    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @GET("user_alerts/")
    Observable<ApiResponse<List<TagSummary>>> getUserAlerts();

    /**
     * The reply data of a delete is read as an untyped Object.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @DELETE("user_alerts/{id}/")
    Call<ApiResponse<Object>> deleteUserAlert(@Path("id") int id);

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("user_alerts/")
    Call<ApiResponse<TagSummary>> createUserAlert(@Body CreateAlertRequest createAlertRequest);

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @GET("alerts/tags_and_types")
    Call<ApiResponse<FeedResponse>> getTagsAndTypes();
}
