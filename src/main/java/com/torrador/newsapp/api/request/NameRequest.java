package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * The keys fn and ln are the server contract, so renaming the fields is safe.
 */
public class NameRequest {
    @SerializedName("fn")
    private String firstName;

    @SerializedName("ln")
    private String lastName;

    public NameRequest(String str, String str2) {
        this.firstName = str;
        this.lastName = str2;
    }
}
