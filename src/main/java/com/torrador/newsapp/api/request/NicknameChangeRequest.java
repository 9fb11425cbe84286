package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Uses the same nk key as PortfolioPageRequest.
 */
public class NicknameChangeRequest {
    @SerializedName("nk")
    private String nickname;

    public NicknameChangeRequest(String nickname) {
        this.nickname = nickname;
    }
}
