package com.torrador.newsapp.utils.gson_utils.adapters.models;

import com.google.gson.annotations.SerializedName;

/**
 * An image item ("et": "image"). "fu" is used when "u" is null or empty.
 */
public class ImageItem extends ContentItem {
    @SerializedName("u")
    private String url;
    @SerializedName("fu")
    private String fallbackUrl;

    public String getUrl() {
        return url;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }
}
