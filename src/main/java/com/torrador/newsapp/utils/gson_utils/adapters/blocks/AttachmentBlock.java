/*
 * Holds a file attachment from an article body, bound reflectively from "u", "iu", "t" and "sz".
 */
package com.torrador.newsapp.utils.gson_utils.adapters.blocks;

import com.google.gson.annotations.SerializedName;

/**
 * A downloadable file ("et": "attachment"). "sz" is the size in bytes.
 */
public class AttachmentBlock extends ContentBlock {
    @SerializedName("u")
    private String url;
    @SerializedName("iu")
    private String iconUrl;
    @SerializedName("t")
    private String title;
    /**
     * An absent "sz" reads as 0, the same as an empty file.
     */
    @SerializedName("sz")
    private long size;

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }
}
