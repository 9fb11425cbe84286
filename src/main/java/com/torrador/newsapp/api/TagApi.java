/*
 * Retrofit interface for tag data. Six of the nine methods put an int tagId into tags/{tagId}/...
 * and fetch one view of that tag, such as price history, indicators, ownership or market data. The
 * other three list subscription tags, list trending tags, or look tags up by a source hash id. All
 * are GETs with no body and return one-shot Call objects.
 */
package com.torrador.newsapp.api;

import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.market.dto.ChartResponse;
import com.torrador.newsapp.market.dto.IndicatorOverview;
import com.torrador.newsapp.market.dto.PriceHistory;
import com.torrador.newsapp.market.dto.SecurityQuote;
import com.torrador.newsapp.market.dto.SymbolStatsResponse;
import com.torrador.newsapp.market.dto.TagEntry;
import com.torrador.newsapp.market.dto.TagGroup;
import com.torrador.newsapp.market.dto.TagItem;
import com.torrador.newsapp.market.dto.TrendFlags;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface TagApi {

    /**
     * Returns groups of tags rather than a flat list.
     */
    @GET("tags/by_type_for_subscription")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<List<TagGroup>>> getSubscriptionTags();

    /**
     * The int tagId is written in decimal into the path, e.g. 42 gives tags/42/ohlc_history
     * relative to the base URL.
     */
    @GET("tags/{tagId}/ohlc_history")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<PriceHistory>> getTagOhlcHistory(@Path("tagId") int tagId);

    /**
     * The String hash id is URL-encoded into the path, and the path has no trailing slash.
     */
    @GET("tags/by_source/{hashId}")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<List<TagEntry>>> getTagsBySource(@Path("hashId") String hashId);

    @GET("tags/trending")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<List<TagItem>>> getTrendingTags();

    @GET("tags/{tagId}/indicators_state")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<IndicatorOverview>> getTagIndicatorsState(@Path("tagId") int tagId);

    @GET("tags/{tagId}/ownership")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<SymbolStatsResponse>> getTagOwnership(@Path("tagId") int tagId);

    @GET("tags/{tagId}/ind_corp_history")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<ChartResponse>> getTagIndustryHistory(@Path("tagId") int tagId);

    @GET("tags/{tagId}/market")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<SecurityQuote>> getTagMarket(@Path("tagId") int tagId);

    /**
     * The page path is read into TrendFlags, so only the fields that type maps are taken from the
     * reply.
     */
    @GET("tags/{tagId}/page")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<TrendFlags>> getTagPage(@Path("tagId") int tagId);

}
