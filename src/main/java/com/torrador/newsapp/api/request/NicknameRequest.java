package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Single-field body under the nk key.
 */
public class NicknameRequest {
    @SerializedName("nk")
    private String nickname;

    public NicknameRequest(String nickname) {
        this.nickname = nickname;
    }
}
