/*
 * Writes a first and a last name under fn and ln, with both strings stored exactly as passed.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class NameRequest {
    @SerializedName("fn")
    private String firstName;

    @SerializedName("ln")
    private String lastName;

    public NameRequest(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }
}
