package com.torrador.newsapp.utils.gson_utils.adapters.models;

import com.google.gson.annotations.SerializedName;

/**
 * An audio item ("et": "audio"). "du" is the duration in seconds and "sz" the size in bytes.
 */
public class AudioItem extends ContentItem {
    @SerializedName("u")
    private String url;
    @SerializedName("du")
    private double duration;
    @SerializedName("sz")
    private long size;

    public String getUrl() {
        return url;
    }

    public double getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
