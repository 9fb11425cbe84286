/*
 * Builds an install body from hardware and device ids, the mobile serial id, an install source int
 * and an AppVersionInfo nested under ai.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class InstallRequest {
    @SerializedName("hi")
    private String hardwareId;

    @SerializedName("ai")
    private AppVersionInfo appInfo;

    /**
     * A primitive, so it is always written, even when the caller passes 0.
     */
    @SerializedName("is")
    private int installSource;

    @SerializedName("di")
    private String deviceId;

    @SerializedName("msi")
    private String mobileSerialId;

    public InstallRequest(String hardwareId, AppVersionInfo appVersionInfo, int installSource, String deviceId, String mobileSerialId) {
        this.hardwareId = hardwareId;
        this.appInfo = appVersionInfo;
        this.installSource = installSource;
        this.deviceId = deviceId;
        this.mobileSerialId = mobileSerialId;
    }
}
