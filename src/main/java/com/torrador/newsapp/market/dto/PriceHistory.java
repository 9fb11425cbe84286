/*
 * Gson response holding a list of PriceBar entries under key "h" and a last-update time under
 * "lut". The list is null when its key is absent.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PriceHistory implements DataModel {
    @SerializedName("lut")
    private long lastUpdateTime;

    @SerializedName("h")
    private List<PriceBar> bars;

    public PriceHistory() {
    }

    public List<PriceBar> getBars() {
        return bars;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
