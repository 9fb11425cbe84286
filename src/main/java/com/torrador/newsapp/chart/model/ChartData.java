/*
 * Gson-mapped chart payload adding a price, rate, change label, status and LineEntry list to
 * HighlightStyle. The numbers are boxed, so a key absent from the JSON leaves them null, not zero;
 * check before unboxing.
 */
package com.torrador.newsapp.chart.model;

import com.torrador.newsapp.chart.element.LineEntry;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChartData extends HighlightStyle {

    @SerializedName("sss")
    private Float price;

    @SerializedName("sshr")
    private Float rate;

    @SerializedName("sshc")
    private String changeLabel;

    @SerializedName("ss")
    private Integer status;

    @SerializedName("e")
    private List<LineEntry> entries;

    public Float getRate() {
        return rate;
    }

    public Float getPrice() {
        return price;
    }

    public List<LineEntry> getEntries() {
        return entries;
    }

    public Integer getStatus() {
        return status;
    }

    public String getChangeLabel() {
        return changeLabel;
    }
}
