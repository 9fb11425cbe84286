package com.torrador.newsapp.api.response2;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of users/login_otp: the phone number and the one-time code from
 * users/generate_otp. The code goes under vc, as in VerifyUserRequest.
 */
public class LoginOtpRequest {
    @SerializedName("di")
    private String deviceId;

    @SerializedName("pn")
    private String phoneNumber;

    @SerializedName("vc")
    private String verificationCode;

    public LoginOtpRequest(String deviceId, String phoneNumber, String verificationCode) {
        this.deviceId = deviceId;
        this.phoneNumber = phoneNumber;
        this.verificationCode = verificationCode;
    }
}
