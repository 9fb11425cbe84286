/*
 * Read-only index quote decoded by Gson, with a name and three double figures for value, change
 * and percent change.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class IndexQuote implements DataModel {
    @SerializedName("n")
    private String name;
    @SerializedName("v")
    private double value;
    /**
     * Change and percent change come from separate keys and are not derived from each other or
     * from the value here. Absent keys read as 0.0.
     */
    @SerializedName("c")
    private double change;
    @SerializedName("pc")
    private double percentChange;

    public IndexQuote() {
    }

    public double getChange() {
        return change;
    }

    public String getName() {
        return name;
    }

    public double getPercentChange() {
        return percentChange;
    }

    public double getValue() {
        return value;
    }
}
