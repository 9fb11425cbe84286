package com.torrador.newsapp.utils.gson_utils.adapters.blocks;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One table row ("et": "row"), holding its cells under "cl".
 */
public class TableRow extends ContentBlock {
    @SerializedName("cl")
    private List<TableCell> cells;

    public List<TableCell> getCells() {
        return cells;
    }
}
