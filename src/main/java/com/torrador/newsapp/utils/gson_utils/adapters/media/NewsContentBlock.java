package com.torrador.newsapp.utils.gson_utils.adapters.media;

/**
 * The media block shown in an article's header. The JSON object names its kind under "et";
 * GsonHelper maps "audio" to NewsTextBlock, "image" to NewsImageBlock, "video" to NewsVideoBlock
 * and "gallery" to GalleryItem.
 */
public abstract class NewsContentBlock {
}
