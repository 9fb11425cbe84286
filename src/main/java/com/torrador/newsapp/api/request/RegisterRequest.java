package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Registration body. The keys are those of LoginRequest (pn, p), NameRequest (fn, ln) and
 * ReferralRequest (ruc); a null referral code drops its key.
 */
public class RegisterRequest {
    @SerializedName("pn")
    private String phoneNumber;

    @SerializedName("fn")
    private String firstName;

    @SerializedName("ln")
    private String lastName;

    @SerializedName("ruc")
    private String referralCode;

    @SerializedName("p")
    private String password;

    public RegisterRequest(String phoneNumber, String firstName, String lastName, String referralCode, String password) {
        this.phoneNumber = phoneNumber;
        this.firstName = firstName;
        this.lastName = lastName;
        this.referralCode = referralCode;
        this.password = password;
    }
}
