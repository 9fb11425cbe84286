/*
 * Wraps one referral code string under ruc, stored exactly as passed.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class ReferralRequest {
    @SerializedName("ruc")
    private String referralCode;

    public ReferralRequest(String referralCode) {
        this.referralCode = referralCode;
    }
}
