/*
 * Wraps a list of SubscribeTagRequest items under tl as one request body.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimelineRequest {
    @SerializedName("tl")
    private List<SubscribeTagRequest> items;

    public TimelineRequest(List<SubscribeTagRequest> items) {
        this.items = items;
    }
}
