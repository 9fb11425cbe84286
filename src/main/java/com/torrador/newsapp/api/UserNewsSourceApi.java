/*
 * Retrofit interface for news sources. It offers an Observable of all StockSummary entries, batch
 * and single edits posted as JSON, and one source's details looked up by hash id.
 */
package com.torrador.newsapp.api;

import com.torrador.newsapp.api.request.ItemListRequest;
import com.torrador.newsapp.api.request.ShareSettingsRequest;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.market.dto.StockSummary;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserNewsSourceApi{

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @GET("user_news_source/all")
    Observable<ApiResponse<List<StockSummary>>> getUserNewsSources();


    /**
     * Both edit calls read the reply data as an untyped Object rather than a mapped type.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("user_news_source/batch_edit")
    public Call<ApiResponse<Object>> batchEditNewsSources(@Body ItemListRequest request);

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("user_news_source/edit")
    public Call<ApiResponse<Object>> editNewsSource(@Body ShareSettingsRequest request);

    /**
     * The String hash id is URL-encoded into the path before /details, so a slash in it does not
     * add a segment.
     */
    @GET("user_news_source/{hashId}/details")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    public Call<ApiResponse<StockSummary>> getNewsSourceDetails(@Path("hashId") String hashId);


}
