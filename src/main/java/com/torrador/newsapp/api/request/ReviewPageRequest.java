package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Uses the same nk key as PortfolioPageRequest.
 */
public class ReviewPageRequest {
    @SerializedName("nk")
    private String nextKey;

    public ReviewPageRequest(String nextKey) {
        this.nextKey = nextKey;
    }
}
