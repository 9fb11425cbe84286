/*
 * Adds notify and daily flags to the same ti and tt range that TimeRange has. The constructor sets
 * the range and the setters set the flags.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class TimeRangeSettings {
    @SerializedName("ne")
    private boolean notifyEnabled;

    @SerializedName("de")
    private boolean dailyEnabled;

    @SerializedName("ti")
    private int startTime;

    @SerializedName("tt")
    private int endTime;

    /**
     * Both flags stay false unless their setters are called, and false is still written to the
     * JSON.
     */
    public TimeRangeSettings(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setDailyEnabled(boolean dailyEnabled) {
        this.dailyEnabled = dailyEnabled;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }
}
