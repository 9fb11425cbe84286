package com.torrador.newsapp.utils.gson_utils.adapters.blocks;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A table ("et": "table") with header rows "hr" and body rows "rw".
 */
public class TableBlock extends ContentBlock {
    @SerializedName("hr")
    private List<TableRow> headerRows;
    @SerializedName("rw")
    private List<TableRow> bodyRows;

    public List<TableRow> getHeaderRows() {
        return headerRows;
    }

    public List<TableRow> getBodyRows() {
        return bodyRows;
    }
}
