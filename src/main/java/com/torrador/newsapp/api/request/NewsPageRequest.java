package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Uses the same nk key as the other nickname bodies.
 */
public class NewsPageRequest {
    @SerializedName("nk")
    private String nickname;

    public NewsPageRequest(String nickname) {
        this.nickname = nickname;
    }
}
