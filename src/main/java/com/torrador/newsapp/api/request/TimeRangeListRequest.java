/*
 * Sends a list of TimeRangeSettings under tl; TimelineRequest uses the same tl key for a different
 * element type.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeRangeListRequest {
    @SerializedName("tl")
    private List<TimeRangeSettings> timeRanges;

    public TimeRangeListRequest(List<TimeRangeSettings> timeRanges) {
        this.timeRanges = timeRanges;
    }
}
