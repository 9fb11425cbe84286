/*
 * Retrofit interface for the shop: categories, one product's details and reviews, and actions
 * keyed by an int pk. Reviews are read in pages through a ReviewPageRequest body. Votes, purchases
 * and review submissions post their own request objects. Every method returns a one-shot Call.
 */
package com.torrador.newsapp.api;

import com.torrador.newsapp.api.request.ReviewPageRequest;
import com.torrador.newsapp.api.request.PurchaseRequest;
import com.torrador.newsapp.api.request.RatingCommentRequest;
import com.torrador.newsapp.api.request.VersionRequest;
import com.torrador.newsapp.api.response.ApiResponse;
import com.torrador.newsapp.api.response2.ProfileSummary;
import com.torrador.newsapp.market.dto.RankList;
import com.torrador.newsapp.market.dto.ReactionItem;
import com.torrador.newsapp.market.dto.SectionBundle;
import com.torrador.newsapp.market.dto.ProductDetail;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ShopApi{

    /**
     * No paging: the whole list of SectionBundle comes back in one response.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @GET("shop/products_by_category")
    Call<ApiResponse<List<SectionBundle>>> getShopCategories();

    /**
     * The int pk is written in decimal into the path, e.g. pk 7 gives shop/product/7/details/.
     */
    @GET("shop/product/{pk}/details/")
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    Call<ApiResponse<ProductDetail>> getProductDetails(@Path("pk") int pk);


    /**
     * Unlike the product routes, pk goes under shop/reviews here, so the caller passes a review's
     * key, with a VersionRequest as the body.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("shop/reviews/{pk}/vote")
    Call<ApiResponse<ReactionItem>> voteReview(@Path("pk") int pk,
                                                 @Body VersionRequest reviewVoteRequest);
    /**
     * The pk and the PurchaseRequest body are sent together, and the reply is read as a
     * ProfileSummary rather than a product type.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("shop/product/{pk}/init_purchase/")
    Call<ApiResponse<ProfileSummary>> initPurchase(@Path("pk") int pk,
                                                    @Body PurchaseRequest request);

    /**
     * Reviews are read with a POST, so the ReviewPageRequest can be sent as the JSON body.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("shop/product/{pk}/reviews/")
    Call<ApiResponse<RankList>> getProductReviews(@Path("pk") int pk,
                                                    @Body ReviewPageRequest pageRequest);
    /**
     * Same reviews path as getProductReviews with submit added, but without the trailing slash
     * that one has.
     */
    @Headers({
            "Content-Type: application/json;charset=UTF-8"
    })
    @POST("shop/product/{pk}/reviews/submit")
    Call<ApiResponse<ReactionItem>> submitReview(@Path("pk") int pk,
                                                 @Body RatingCommentRequest request);

}
