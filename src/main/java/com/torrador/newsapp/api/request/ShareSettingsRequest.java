/*
 * Sets one share's notify and voice flags in a single body. It uses the same shi, ne and ve keys
 * as ShareItemRequest but takes all three values in the constructor.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class ShareSettingsRequest {
    @SerializedName("shi")
    private String shareId;

    @SerializedName("ne")
    private boolean notifyEnabled;

    @SerializedName("ve")
    private boolean voiceEnabled;

    public ShareSettingsRequest(String shareId, boolean notifyEnabled, boolean voiceEnabled) {
        this.shareId = shareId;
        this.notifyEnabled = notifyEnabled;
        this.voiceEnabled = voiceEnabled;
    }
}
