/*
 * Combined chart settings: ExtraSettings plus a ChartDataStyle under "cd", three optional flags,
 * and an integer list under "do". Missing keys read back as null.
 */
package com.torrador.newsapp.settings;

import com.torrador.newsapp.chart.model.ChartDataStyle;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CombinedChartSettings extends ExtraSettings {

    @SerializedName("cd")
    private ChartDataStyle chartConfig;

    @SerializedName("hfbe")
    private Boolean hfbeEnabled;

    @SerializedName("dvab")
    private Boolean dvabEnabled;

    /**
     * Gson builds this from a JSON array; an absent key gives null, not an empty list.
     */
    @SerializedName("do")
    private List<Integer> displayOrder;

    @SerializedName("dbs")
    private Boolean dbsEnabled;

    public ChartDataStyle getChartConfig() {
        return chartConfig;
    }

    public Boolean getDbsEnabled() {
        return dbsEnabled;
    }

    public List<Integer> getDisplayOrder() {
        return displayOrder;
    }

    public Boolean getDvabEnabled() {
        return dvabEnabled;
    }

    public Boolean getHfbeEnabled() { return hfbeEnabled; }

}
