package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Uses the same nk key as the other page bodies.
 */
public class NewsPageRequest {
    @SerializedName("nk")
    private String nextKey;

    public NewsPageRequest(String nextKey) {
        this.nextKey = nextKey;
    }
}
