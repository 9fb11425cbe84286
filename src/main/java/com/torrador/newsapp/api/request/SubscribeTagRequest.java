package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * One tag to subscribe to: the same ti/tt keys as TimeRangeSettings, with the notify flag under ne.
 * Sent alone to user_tags/subscribe, or in a list by TimelineRequest.
 */
public class SubscribeTagRequest {
    @SerializedName("ti")
    private int tagId;

    @SerializedName("tt")
    private int tagType;

    @SerializedName("ne")
    private boolean notifyEnabled;

    public SubscribeTagRequest(int tagId, int tagType, boolean notifyEnabled) {
        this.tagId = tagId;
        this.tagType = tagType;
        this.notifyEnabled = notifyEnabled;
    }
}
