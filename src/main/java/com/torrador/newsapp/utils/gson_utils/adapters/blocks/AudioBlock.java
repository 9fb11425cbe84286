package com.torrador.newsapp.utils.gson_utils.adapters.blocks;

import com.google.gson.annotations.SerializedName;

/**
 * An audio file ("et": "audio"). "du" is the duration in seconds and "sz" the size in bytes.
 */
public class AudioBlock extends ContentBlock {
    @SerializedName("u")
    private String url;
    @SerializedName("t")
    private String title;
    @SerializedName("du")
    private long duration;
    @SerializedName("sz")
    private long size;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
