/*
 * Set of feature flags for one symbol plus a trend tag, read by Gson from short keys, with a
 * getter for the tag and for each flag.
 */
package com.torrador.newsapp.market.dto;

import com.google.gson.annotations.SerializedName;

public class TrendFlags {
    /**
     * TagDetail is a nested object parsed by its own class, and it is null when the t key is
     * missing.
     */
    @SerializedName("t")
    private TagDetail trend;
    /**
     * Every flag is a primitive boolean, so a key the JSON leaves out reads as false, the same as
     * an explicit false.
     */
    @SerializedName("htc")
    private boolean technicalChart;
    @SerializedName("hth")
    private boolean technicalHighlight;
    @SerializedName("hic")
    private boolean indicatorChart;
    @SerializedName("hmi")
    private boolean marketIndex;
    @SerializedName("hipo")
    private boolean highPotential;
    @SerializedName("ho")
    private boolean overview;
    @SerializedName("cca")
    private boolean callsAllowed;

    public TagDetail getTrend() {
        return trend;
    }

    public boolean isTechnicalChart() {
        return technicalChart;
    }

    public boolean isTechnicalHighlight() {
        return technicalHighlight;
    }

    public boolean isMarketIndex() {
        return marketIndex;
    }

    public boolean isIndicatorChart() {
        return indicatorChart;
    }

    public boolean isHighPotential() {
        return highPotential;
    }

    public boolean isOverview() {
        return overview;
    }

    public boolean isCallsAllowed() {
        return callsAllowed;
    }
}
