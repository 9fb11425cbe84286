/*
 * Holds a plain paragraph whose text is bound from "t"; if "t" is absent, getText returns null.
 */
package com.torrador.newsapp.utils.gson_utils.adapters.blocks;

import com.google.gson.annotations.SerializedName;

/**
 * A plain paragraph ("et": "text").
 */
public class TextNode extends ContentBlock {
    @SerializedName("t")
    private String text;

    public String getText() {
        return text;
    }
}
