package com.torrador.newsapp.utils.gson_utils.adapters.media;

import com.torrador.newsapp.utils.gson_utils.adapters.models.ImageItem;
import com.google.gson.annotations.SerializedName;

/**
 * An image header ("et": "image"); the item itself is under "it".
 */
public class NewsImageBlock extends NewsContentBlock {
    @SerializedName("it")
    private ImageItem item;

    public ImageItem getItem() {
        return item;
    }
}
