package com.torrador.newsapp.utils.gson_utils.adapters.blocks;

import com.google.gson.annotations.SerializedName;

/**
 * An image ("et": "image"). "ar" is width divided by height. With a "l" link, a tap opens the link
 * instead of the image preview.
 */
public class ImageBlock extends ContentBlock {
    @SerializedName("u")
    private String url;
    @SerializedName("l")
    private String link;
    @SerializedName("cp")
    private String caption;
    @SerializedName("ar")
    private double aspectRatio;

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public String getCaption() {
        return caption;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }
}
