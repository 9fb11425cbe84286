/*
 * Line data style (ChartDataStyle key ld): the CardStyle markers under ds, null when that key is
 * absent.
 */
package com.torrador.newsapp.chart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class MarkerGroupStyle extends BaseStyle {
    @SerializedName("ds")
    private List<CardStyle> markers;

    public List<CardStyle> getMarkers() {
        return markers;
    }
}
