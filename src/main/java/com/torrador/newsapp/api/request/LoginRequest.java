package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body with phone number and password.
 */
public class LoginRequest {
    @SerializedName("pn")
    private String phoneNumber;

    @SerializedName("p")
    private String password;

    public LoginRequest(String str, String str2) {
        this.phoneNumber = str;
        this.password = str2;
    }
}
