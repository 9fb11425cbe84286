/*
 * Pairs an AppVersionInfo with a device id string and has Gson write them under the keys ai and
 * di.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class AppDeviceRequest {
    @SerializedName("ai")
    private AppVersionInfo appInfo;

    @SerializedName("di")
    private String deviceId;

    public AppDeviceRequest(AppVersionInfo appVersionInfo, String deviceId) {
        this.appInfo = appVersionInfo;
        this.deviceId = deviceId;
    }
}
