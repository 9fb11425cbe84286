package com.torrador.newsapp.utils.gson_utils.adapters.media;

import com.torrador.newsapp.utils.gson_utils.adapters.models.AudioItem;
import com.google.gson.annotations.SerializedName;

/**
 * An audio header ("et": "audio"); the item itself is under "it".
 */
public class NewsTextBlock extends NewsContentBlock {
    @SerializedName("it")
    private AudioItem item;

    public AudioItem getItem() {
        return item;
    }
}
