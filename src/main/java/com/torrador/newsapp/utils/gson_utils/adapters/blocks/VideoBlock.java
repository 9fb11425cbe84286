package com.torrador.newsapp.utils.gson_utils.adapters.blocks;

import com.google.gson.annotations.SerializedName;

/**
 * A video ("et": "video"), shown as its poster (or thumbnail) frame. "ar" is width divided by
 * height.
 */
public class VideoBlock extends ContentBlock {
    @SerializedName("u")
    private String videoUrl;
    @SerializedName("ps")
    private String poster;
    @SerializedName("th")
    private String thumbnail;
    @SerializedName("cp")
    private String caption;
    @SerializedName("ar")
    private double aspectRatio;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPoster() {
        return poster;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCaption() {
        return caption;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }
}
