/*
 * Candle data style (ChartDataStyle key cd): the DetailStyle items under ds, null when that key is
 * absent.
 */
package com.torrador.newsapp.chart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class ListStyle extends BaseStyle {
    @SerializedName("ds")
    private List<DetailStyle> items;

    public List<DetailStyle> getItems() {
        return items;
    }
}
