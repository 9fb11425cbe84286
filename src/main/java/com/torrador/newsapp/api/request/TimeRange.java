/*
 * Sends a start and an end int under ti and tt; nothing here checks that the start comes before
 * the end.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class TimeRange {
    @SerializedName("ti")
    private int startTime;

    @SerializedName("tt")
    private int endTime;

    public TimeRange(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
