/*
 * Bundles three nested objects (user credentials, device info and app version) with an appStarted
 * flag into one session body.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class SessionRequest {
    @SerializedName("ui")
    private UserCredentials user;

    @SerializedName("di")
    private DeviceInfo device;

    @SerializedName("ai")
    private AppVersionInfo app;

    @SerializedName("as")
    private boolean appStarted;

    /**
     * The no-argument constructor leaves the three nested objects null and appStarted false.
     */
    public SessionRequest() {
    }

    public SessionRequest(UserCredentials userCredentials, DeviceInfo deviceInfo, AppVersionInfo appVersionInfo, boolean appStarted) {
        this.user = userCredentials;
        this.device = deviceInfo;
        this.app = appVersionInfo;
        this.appStarted = appStarted;
    }
}
