/*
 * Style for one bar data set, read from BarStyle's ds list: border, shadow and alignment settings,
 * the bar points and stack labels, on top of the header and item keys it inherits.
 */
package com.torrador.newsapp.chart.model;

import com.torrador.newsapp.chart.element.PointEntry;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class BarLabelStyle extends HeaderStyle {
    @SerializedName("ha")
    private Integer horizontalAlignment;

    @SerializedName("bbc")
    private String barBorderColor;

    @SerializedName("bbw")
    private Float barBorderWidth;

    @SerializedName("bsc")
    private String barShadowColor;

    // e holds the bar entries as PointEntry objects. stackLabels (sl) is a separate plain array,
    // so nothing here ties its length to the stacks in those entries.
    @SerializedName("e")
    private List<PointEntry> barElements;

    @SerializedName("sl")
    private String[] stackLabels;


    public String getBarBorderColor() {
        return barBorderColor;
    }

    public Float getBarBorderWidth() {
        return barBorderWidth;
    }

    public String getBarShadowColor() {
        return barShadowColor;
    }

    public List<PointEntry> getBarElements() {
        return barElements;
    }

    public Integer getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public String[] getStackLabels() {
        return stackLabels;
    }
}
