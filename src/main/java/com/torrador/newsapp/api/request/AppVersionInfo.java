package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * The version code is a primitive and is always sent. The last checked code may be null, which
 * drops the key.
 */
public class AppVersionInfo {
    @SerializedName("avc")
    private int versionCode;

    @SerializedName("ai")
    private String appId;

    @SerializedName("avn")
    private String versionName;

    @SerializedName("lcav")
    private Integer lastCheckedVersionCode;

    public AppVersionInfo(int i, String str, String str2, Integer num) {
        this.versionCode = i;
        this.appId = str;
        this.versionName = str2;
        this.lastCheckedVersionCode = num;
    }
}
