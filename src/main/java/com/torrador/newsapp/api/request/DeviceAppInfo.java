/*
 * Combines a DeviceInfo and an AppVersionInfo into one Gson body under di and ai.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class DeviceAppInfo {
    @SerializedName("di")
    private DeviceInfo device;

    @SerializedName("ai")
    private AppVersionInfo app;

    /**
     * The no-argument constructor leaves both nested objects null.
     */
    public DeviceAppInfo() {
    }

    public DeviceAppInfo(DeviceInfo deviceInfo, AppVersionInfo appVersionInfo) {
        this.device = deviceInfo;
        this.app = appVersionInfo;
    }
}
