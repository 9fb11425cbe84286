package com.torrador.newsapp.utils.gson_utils.adapters.models;

/**
 * One media item of a header block or gallery page. Inside a gallery the JSON object names its
 * kind under "et"; GsonHelper maps "audio" to AudioItem, "image" to ImageItem and "video" to
 * VideoItem.
 */
public abstract class ContentItem {
}
