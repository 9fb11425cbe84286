/*
 * Gson response wrapper that pairs a list of DepthPoint entries, read from key "icl", with a
 * last-update time read from "lut".
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChartResponse implements DataModel {
    @SerializedName("lut")
    private long lastUpdateTime;

    @SerializedName("icl")
    private List<DepthPoint> items;

    public ChartResponse() {
    }

    public List<DepthPoint> getItems() {
        return items;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
