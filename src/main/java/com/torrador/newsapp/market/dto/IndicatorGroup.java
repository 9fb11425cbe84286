/*
 * Pairs a group title with its list of indicator values, as Gson reads them from JSON.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IndicatorGroup implements DataModel {
    @SerializedName("title")
    private String title;
    /**
     * Null rather than empty when the JSON has no indicators key, so a caller must check it before
     * iterating.
     */
    @SerializedName("indicators")
    private List<IndicatorValue> indicators;

    public List<IndicatorValue> getIndicators() {
        return indicators;
    }

    public String getTitle() {
        return title;
    }
}
