package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Uses the same nk key as the other nickname bodies.
 */
public class NicknameSetRequest {
    @SerializedName("nk")
    private String nickname;

    public NicknameSetRequest(String nickname) {
        this.nickname = nickname;
    }
}
