/*
 * Bar chart settings read by Gson: a BarStyle under key "cd" and four optional flags, on top of
 * the ExtraSettings and BaseConfig keys. Every field is boxed, so a key missing from the JSON
 * reads back as null.
 */
package com.torrador.newsapp.settings;

import com.torrador.newsapp.chart.model.BarStyle;
import com.google.gson.annotations.SerializedName;

public class BarChartSettings extends ExtraSettings {

    @SerializedName("cd")
    private BarStyle bannerConfig;

    @SerializedName("hfbe")
    private Boolean hfbeEnabled;

    @SerializedName("dvab")
    private Boolean dvabEnabled;

    @SerializedName("dbs")
    private Boolean dbsEnabled;

    @SerializedName("fb")
    private Boolean fbEnabled;

    public BarStyle getBannerConfig() { return bannerConfig; }

    public Boolean getDbsEnabled() { return dbsEnabled; }

    public Boolean getDvabEnabled() { return dvabEnabled; }

    public Boolean getFbEnabled() { return fbEnabled; }

    public Boolean getHfbeEnabled() { return hfbeEnabled; }

}
