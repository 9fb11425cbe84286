/*
 * Retrofit interface for the portfolio: the tag list by GET, a paged TagQuoteList by POST with a
 * request body, and the editors' pick data.
 */
package com.torrador.newsapp.api;

import com.torrador.newsapp.api.request.PortfolioPageRequest;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.market.dto.HomeData;
import com.torrador.newsapp.market.dto.TagQuote;
import com.torrador.newsapp.market.dto.TagQuoteList;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PortfolioApi{

    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @GET("user_portfolio_tags")
    Call<ApiResponse<List<TagQuote>>> getUserPortfolioTags();

    /**
     * The PortfolioPageRequest is sent as the JSON body, and a TagQuoteList comes back.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("user_portfolio")
    Call<ApiResponse<TagQuoteList>> getPortfolio(@Body PortfolioPageRequest request);


    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("editors_pick")
    Call<ApiResponse<HomeData>> getEditorsPick();

}
