package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * The versionCode here is a String, unlike the int avc inside AppVersionInfo.
 */
public class DeviceVersionRequest {
    @SerializedName("di")
    private String deviceId;

    @SerializedName("ai")
    private AppVersionInfo appInfo;

    @SerializedName("vc")
    private String versionCode;

    public DeviceVersionRequest(String deviceId, AppVersionInfo appVersionInfo, String versionCode) {
        this.deviceId = deviceId;
        this.appInfo = appVersionInfo;
        this.versionCode = versionCode;
    }
}
