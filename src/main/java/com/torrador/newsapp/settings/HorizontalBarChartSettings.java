package com.torrador.newsapp.settings;

import com.google.gson.annotations.SerializedName;

/**
 * Inherits the banner keys, including "cd" as BarStyle. Its own keys must not repeat any in
 * BarChartSettings, ExtraSettings or BaseConfig.
 */
public class HorizontalBarChartSettings extends BarChartSettings {

    @SerializedName("yad")
    private Integer yearAdjust;

    @SerializedName("miyr")
    private Float minYRatio;
    @SerializedName("mxyr")
    private Float maxYRatio;
    @SerializedName("mixr")
    private Float minXRatio;
    @SerializedName("mxxr")
    private Float maxXRatio;

    public Float getMaxXRatio() {
        return maxXRatio;
    }

    public Float getMaxYRatio() {
        return maxYRatio;
    }

    public Float getMinXRatio() {
        return minXRatio;
    }

    public Float getMinYRatio() {
        return minYRatio;
    }


    public Integer getYearAdjust() {
        return yearAdjust;
    }

}
