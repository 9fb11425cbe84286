package com.torrador.newsapp.utils.gson_utils.adapters.blocks;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A paragraph of styled spans ("et": "rich_text"). "bl" marks a bullet item; otherwise a non-null
 * "nm" marks a numbered item with that number.
 */
public class RichTextBlock extends ContentBlock {
    @SerializedName("sp")
    private List<TextSpanItem> spans;
    @SerializedName("bl")
    private boolean bulletList;
    @SerializedName("nm")
    private Integer number;

    public List<TextSpanItem> getSpans() {
        return spans;
    }

    public boolean isBulletList() {
        return bulletList;
    }

    public Integer getNumber() {
        return number;
    }
}
