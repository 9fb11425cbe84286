/*
 * Retrofit interface for the news endpoints: lists by widget, tag, source, trending or favourites,
 * a news item's speech, details and reactions, and adding or removing favourites. Every paged read
 * is a POST that carries a NewsPageRequest as its JSON body rather than query parameters. Most
 * methods return a one-shot Call that the caller executes or enqueues once. getNewsDetails returns
 * an RxJava Observable, which needs an RxJava 2 call adapter on the Retrofit instance.
 */
package com.torrador.newsapp.api;

import com.torrador.newsapp.api.request.NewsPageRequest;
import com.torrador.newsapp.api.request.RatingRequest;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.market.dto.AmountBreakdown;
import com.torrador.newsapp.market.dto.ItemList;
import com.torrador.newsapp.market.dto.LevelLimits;
import com.torrador.newsapp.market.dto.LinkItem;
import com.torrador.newsapp.market.dto.QuoteDetailBundle;
import com.torrador.newsapp.market.dto.TimeSeriesNews;
import com.torrador.newsapp.model.technical.feed.Post;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface NewsApi {


    /**
     * Plain GET with no parameters and no page request, so the list of Post comes back in one
     * response.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @GET("news/for_me/widget/")
    Call<ApiResponse<List<Post>>> getNewsForWidget();

    /**
     * Both ids are int path segments, in this order. The request is a POST, so the
     * NewsPageRequest can be sent as the JSON body.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("news/for_tag_of_type/{tagType}/with_id/{tagId}/")
    Call<ApiResponse<QuoteDetailBundle>> getNewsForTag(@Path("tagType") int tagType,
                                   @Path("tagId") int tagId,
                                   @Body NewsPageRequest pageRequest);


    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("user_news/favourites/")
    Call<ApiResponse<ItemList>> getFavouriteNews(@Body NewsPageRequest pageRequest);

    @POST("news/{hash_id}/speech")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<LinkItem>> getNewsSpeech(@Path("hash_id") String hashId);


    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("news/for_source/{hashId}/")
    Call<ApiResponse<ItemList>> getNewsForSource(@Path("hashId") String hashId,
                                                     @Body NewsPageRequest pageRequest);

    /**
     * The RatingRequest body goes to the same news/{hash_id} prefix as speech and details, and the
     * reply is read as LevelLimits.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("news/{hash_id}/react")
    Call<ApiResponse<LevelLimits>> reactToNews(@Path("hash_id") String hashId,
                                                                     @Body RatingRequest ratingRequest);

    /**
     * Unlike getNewsForTag, this path has no trailing slash and the result is TimeSeriesNews. The
     * two int values fill the path in the order tagType, then tagId, e.g. 3 and 42 give
     * news/for_tag/3/42/with_stats.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("news/for_tag/{tagType}/{tagId}/with_stats")
    Call<ApiResponse<TimeSeriesNews>> getTagNewsWithStats(@Path("tagType") int tagType,
                                                       @Path("tagId") int tagId,
                                                       @Body NewsPageRequest pageRequest);
    @POST("news/trending/")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<ItemList>> getTrendingNews(@Body NewsPageRequest pageRequest);



    /**
     * This PUT and the DELETE below share one path and differ only by HTTP method, so a favourite
     * is keyed by the hash id alone. The reply data is read as an untyped Object.
     */
    @PUT("user_news/favourites/{hashId}/")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<Object>> addFavouriteNews(@Path("hashId") String hashId);

    /**
     * The request is made when the Observable is subscribed to, and again on each new
     * subscription.
     */
    @GET("news/{hash_id}/details")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Observable<ApiResponse<AmountBreakdown>> getNewsDetails(@Path("hash_id") String hashId);



    @DELETE("user_news/favourites/{hashId}/")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<Object>> deleteFavouriteNews(@Path("hashId") String hashId);

}
