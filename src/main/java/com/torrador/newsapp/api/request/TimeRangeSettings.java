package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Wire keys are the short names in the annotations. The Java field names can change, but the keys
 * cannot.
 */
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
     * Start and end can be set only here. The two flags stay false until a setter is called.
     */
    public TimeRangeSettings(int i, int i2) {
        this.startTime = i;
        this.endTime = i2;
    }

    public void setDailyEnabled(boolean z) {
        this.dailyEnabled = z;
    }

    public void setNotifyEnabled(boolean z) {
        this.notifyEnabled = z;
    }
}
