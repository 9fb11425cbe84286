/*
 * Holds one phone number under pn, the same JSON shape as PhoneNumberRequest.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class PhoneNumberConfirmRequest {
    @SerializedName("pn")
    private String phoneNumber;

    public PhoneNumberConfirmRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
