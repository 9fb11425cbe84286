package com.torrador.newsapp.utils.gson_utils.adapters.media;

import com.torrador.newsapp.utils.gson_utils.adapters.models.ContentItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A paged gallery header ("et": "gallery"). Each entry of "its" is an audio, image or video item
 * with its own "et".
 */
public class GalleryItem extends NewsContentBlock {
    @SerializedName("its")
    private List<ContentItem> items;

    public List<ContentItem> getItems() {
        return items;
    }
}
