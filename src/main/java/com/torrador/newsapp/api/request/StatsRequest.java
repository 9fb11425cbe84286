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

    public StatsRequest(int totalItems, int totalTime, int readTotal, int newTotal, String name, List<EventRecord> appEvents) {
        this.totalItems = totalItems;
        this.totalTime = totalTime;
        this.readTotal = readTotal;
        this.newTotal = newTotal;
        this.name = name;
        this.appEvents = appEvents;
    }
}
