package com.torrador.newsapp.utils.gson_utils.adapters.models;

import com.google.gson.annotations.SerializedName;

/**
 * A video item ("et": "video"). The poster "pu" falls back to "fpu" when null or empty. "du" is
 * the duration in seconds and "sz" the size in bytes.
 */
public class VideoItem extends ContentItem {
    @SerializedName("u")
    private String videoUrl;
    @SerializedName("pu")
    private String posterUrl;
    @SerializedName("fpu")
    private String fallbackPosterUrl;
    @SerializedName("du")
    private double duration;
    @SerializedName("sz")
    private long size;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getFallbackPosterUrl() {
        return fallbackPosterUrl;
    }

    public double getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
