/*
 * Holds app version data that Gson writes as a nested object; AppDeviceRequest, DeviceAppInfo,
 * InstallRequest and SessionRequest all embed it under the key ai.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class AppVersionInfo {
    @SerializedName("avc")
    private int versionCode;

    @SerializedName("ai")
    private String appId;

    @SerializedName("avn")
    private String versionName;

    /**
     * Boxed, so callers can pass null here, while versionCode is a primitive and is always
     * written, 0 included.
     */
    @SerializedName("lcav")
    private Integer lastCheckedVersionCode;

    public AppVersionInfo(int versionCode, String appId, String versionName, Integer lastCheckedVersionCode) {
        this.versionCode = versionCode;
        this.appId = appId;
        this.versionName = versionName;
        this.lastCheckedVersionCode = lastCheckedVersionCode;
    }
}
