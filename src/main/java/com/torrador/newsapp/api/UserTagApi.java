/*
 * Declares the tag-subscription endpoints for a Retrofit client. Two GET calls read the tag
 * catalogue grouped by category and the user's current subscriptions, and four POST calls change
 * subscriptions by sending a request object as the JSON body. Every response is wrapped in
 * ApiResponse and decoded into TagCategory or TagSubscription.
 */
package com.torrador.newsapp.api;

import com.torrador.newsapp.api.request.SubscribeTagRequest;
import com.torrador.newsapp.api.request.TimeRange;
import com.torrador.newsapp.api.request.TimeRangeListRequest;
import com.torrador.newsapp.api.request.TimelineRequest;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.market.dto.TagCategory;
import com.torrador.newsapp.market.dto.TagSubscription;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserTagApi {

    /**
     * The two GET calls return an Observable, while the POST calls return a Retrofit Call.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("user_tags/by_type")
    io.reactivex.Observable<ApiResponse<List<TagCategory>>> getTagsByType();

    /**
     * The converter serializes the whole request object as the JSON body. A Retrofit Call does
     * nothing until execute or enqueue is called, and each instance can run only once.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("user_tags/unsubscribe")
    Call<ApiResponse<Object>> unsubscribe(@Body TimeRange request);

    /**
     * Answers with a list of TagSubscription, the same payload type that getSubscribedTags
     * returns.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("user_tags/subscribe_batch")
    Call<ApiResponse<List<TagSubscription>>> subscribeBatch(@Body TimelineRequest request);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("user_tags/subscribe")
    Call<ApiResponse<TagSubscription>> subscribe(@Body SubscribeTagRequest request);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("user_tags/batch_edit")
    Call<ApiResponse<List<TagSubscription>>> batchEdit(@Body TimeRangeListRequest request);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("user_tags/subscribed/")
    io.reactivex.Observable<ApiResponse<List<TagSubscription>>> getSubscribedTags();
}
