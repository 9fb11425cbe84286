package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Sets a new password with the code sent by users/forgot_password. The code goes under vc, as in
 * VerifyUserRequest, and the new password under np, as in PasswordChangeRequest.
 */
public class RecoverPasswordRequest {
    @SerializedName("di")
    private String deviceId;

    @SerializedName("pn")
    private String phoneNumber;

    @SerializedName("vc")
    private String verificationCode;

    @SerializedName("np")
    private String newPassword;

    public RecoverPasswordRequest(String deviceId, String phoneNumber, String verificationCode, String newPassword) {
        this.deviceId = deviceId;
        this.phoneNumber = phoneNumber;
        this.verificationCode = verificationCode;
        this.newPassword = newPassword;
    }
}
