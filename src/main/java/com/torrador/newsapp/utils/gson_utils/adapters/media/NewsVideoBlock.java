package com.torrador.newsapp.utils.gson_utils.adapters.media;

import com.torrador.newsapp.utils.gson_utils.adapters.models.VideoItem;
import com.google.gson.annotations.SerializedName;

/**
 * A video header ("et": "video"); the item itself is under "it".
 */
public class NewsVideoBlock extends NewsContentBlock {
    @SerializedName("it")
    private VideoItem item;

    public VideoItem getItem() {
        return item;
    }
}
