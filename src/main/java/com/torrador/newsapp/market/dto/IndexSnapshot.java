/*
 * Smaller index record than IndexQuote, holding a name, an index value and a change from keys
 * "sn", "i" and "c". Missing doubles read as 0.0.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class IndexSnapshot implements DataModel {
    @SerializedName("sn")
    private String name;

    @SerializedName("i")
    private double index;

    @SerializedName("c")
    private double change;

    public IndexSnapshot() {
    }

    public double getChange() {
        return change;
    }

    public double getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
