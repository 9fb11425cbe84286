/*
 * Sends a phone number and a password under pn and p; pn is the same key the phone number requests
 * use.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("pn")
    private String phoneNumber;

    @SerializedName("p")
    private String password;

    public LoginRequest(String phoneNumber, String password) {
        this.phoneNumber = phoneNumber;
        this.password = password;
    }
}
