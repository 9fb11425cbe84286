/*
 * Wraps a single phone number string under the key pn, the same shape as
 * PhoneNumberConfirmRequest.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class PhoneNumberRequest {
    @SerializedName("pn")
    private String phoneNumber;

    public PhoneNumberRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
