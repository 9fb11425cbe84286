package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Both flags are set through the constructor only.
 */
public class ShareSettingsRequest {
    @SerializedName("shi")
    private String shareId;

    @SerializedName("ne")
    private boolean notifyEnabled;

    @SerializedName("ve")
    private boolean voiceEnabled;

    public ShareSettingsRequest(String str, boolean z, boolean z2) {
        this.shareId = str;
        this.notifyEnabled = z;
        this.voiceEnabled = z2;
    }
}
