package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * The original type and value are boxed, so they may be null and are then left out of the JSON.
 */
public class EventRecord {
    @SerializedName("et")
    private int eventType;

    @SerializedName("ot")
    private Integer originalType;

    @SerializedName("v")
    private Double value;

    public EventRecord(int eventType, Integer originalType, Double value) {
        this.eventType = eventType;
        this.originalType = originalType;
        this.value = value;
    }
}
