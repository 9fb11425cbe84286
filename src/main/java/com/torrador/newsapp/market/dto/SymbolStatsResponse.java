/*
 * Gson response holding a list of SymbolStats under key "ms" and a last-update time under "lut".
 * The list is null when its key is absent.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SymbolStatsResponse implements DataModel {

    @SerializedName("lut")
    private long lastUpdateTime;

    @SerializedName("ms")
    private List<SymbolStats> symbolStats;

    public SymbolStatsResponse() {
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public List<SymbolStats> getSymbolStats() {
        return symbolStats;
    }
}
