/*
 * Describes one share entry for ItemListRequest. The constructor sets the id and the setters set
 * the two flags.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class ShareItemRequest {
    @SerializedName("ne")
    private boolean notifyEnabled;

    @SerializedName("ve")
    private boolean voiceEnabled;

    @SerializedName("shi")
    private String shareId;

    /**
     * Both flags start false and, being primitives, are written as false unless a setter changes
     * them.
     */
    public ShareItemRequest(String shareId) {
        this.shareId = shareId;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }
}
