package com.torrador.newsapp.utils.gson_utils.adapters.blocks;

import com.google.gson.annotations.SerializedName;

/**
 * One table cell ("et": "cell"). Its content "ct" is any other block, with its own "et". Row and
 * column spans default to 1 when absent.
 */
public class TableCell extends ContentBlock {
    @SerializedName("rs")
    private int rowspan = 1;
    @SerializedName("cs")
    private int colspan = 1;
    @SerializedName("ct")
    private ContentBlock content;

    public int getRowspan() {
        return rowspan;
    }

    public int getColspan() {
        return colspan;
    }

    public ContentBlock getContent() {
        return content;
    }
}
