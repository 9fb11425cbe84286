package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * All four counts are primitives, so a value of 0 is still sent. The events list may be null.
 */
public class StatsRequest {
    @SerializedName("ti")
    private int totalItems;

    @SerializedName("tt")
    private int totalTime;

    @SerializedName("rt")
    private int readTotal;

    @SerializedName("nt")
    private int newTotal;

    @SerializedName("n")
    private String name;

    @SerializedName("ais")
    private List<EventRecord> appEvents;

    public StatsRequest(int i, int i2, int i3, int i4, String str, List<EventRecord> list) {
        this.totalItems = i;
        this.totalTime = i2;
        this.readTotal = i3;
        this.newTotal = i4;
        this.name = str;
        this.appEvents = list;
    }
}
