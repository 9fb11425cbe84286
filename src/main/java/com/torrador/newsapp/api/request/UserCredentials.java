package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * The user hash goes under uhi and the name under un.
 */
public class UserCredentials {
    @SerializedName("uhi")
    private String userHash;

    @SerializedName("un")
    private String userName;

    public UserCredentials(String str, String str2) {
        this.userHash = str;
        this.userName = str2;
    }
}
