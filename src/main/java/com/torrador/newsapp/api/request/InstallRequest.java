package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Hardware id, device id and serial id go under separate keys: hi, di and msi.
 */
public class InstallRequest {
    @SerializedName("hi")
    private String hardwareId;

    @SerializedName("ai")
    private AppVersionInfo appInfo;

    @SerializedName("is")
    private int installSource;

    @SerializedName("di")
    private String deviceId;

    @SerializedName("msi")
    private String mobileSerialId;

    public InstallRequest(String str, AppVersionInfo appVersionInfo, int i, String str2, String str3) {
        this.hardwareId = str;
        this.appInfo = appVersionInfo;
        this.installSource = i;
        this.deviceId = str2;
        this.mobileSerialId = str3;
    }
}
