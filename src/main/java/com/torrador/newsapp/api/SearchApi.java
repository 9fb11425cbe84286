/*
 * Retrofit interface with one endpoint, which posts a SearchRequest as JSON to search and returns
 * a ContentListResponse inside an ApiResponse.
 */
package com.torrador.newsapp.api;

import com.torrador.newsapp.api.request.SearchRequest;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.response2.ContentListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SearchApi {

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("search")
    Call<ApiResponse<ContentListResponse>> search(@Body SearchRequest request);
}
