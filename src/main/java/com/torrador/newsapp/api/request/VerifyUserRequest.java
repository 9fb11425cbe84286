/*
 * Gson request body for verifying a user, carrying the device id under di, the app version details
 * under ai and the verification code under vc.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * The one-time code goes under vc, as in LoginOtpRequest.
 */
public class VerifyUserRequest {
    @SerializedName("di")
    private String deviceId;

    @SerializedName("ai")
    private AppVersionInfo appInfo;

    @SerializedName("vc")
    private String verificationCode;

    public VerifyUserRequest(String deviceId, AppVersionInfo appVersionInfo, String verificationCode) {
        this.deviceId = deviceId;
        // The appVersionInfo argument is stored as appInfo and sent under ai.
        this.appInfo = appVersionInfo;
        this.verificationCode = verificationCode;
    }
}
