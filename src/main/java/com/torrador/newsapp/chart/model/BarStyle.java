/*
 * Bar section of ChartDataStyle (key bd): a list of BarLabelStyle data sets under ds, plus a bar
 * gradient given as a ThreeFloats and a bar width, both null when absent.
 */
package com.torrador.newsapp.chart.model;

import com.torrador.newsapp.chart.dto2.ThreeFloats;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class BarStyle extends BaseStyle {
    @SerializedName("ds")
    private List<BarLabelStyle> barStyles;

    @SerializedName("bge")
    private ThreeFloats barGradient;

    @SerializedName("bw")
    private Float barWidth;

    public ThreeFloats getBarGradient() {
        return barGradient;
    }

    public Float getBarWidth() {
        return barWidth;
    }

    public List<BarLabelStyle> getBarStyles() {
        return barStyles;
    }
}
