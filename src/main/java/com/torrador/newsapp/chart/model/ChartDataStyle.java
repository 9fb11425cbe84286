/*
 * Root of the per-type data styles. Each of its five keys (bd, cd, bud, ld, sd) holds the style
 * object for one kind of chart data, and any kind whose key is missing comes back null from its
 * getter.
 */
package com.torrador.newsapp.chart.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess, unused"})
public class ChartDataStyle extends BaseStyle {
    @SerializedName("bd")
    private BarStyle barData;

    // The candle style binds to ListStyle, whose ds list holds DetailStyle items.
    @SerializedName("cd")
    private ListStyle candleData;

    @SerializedName("bud")
    private GroupStyle bubbleData;

    @SerializedName("ld")
    private MarkerGroupStyle lineData;

    @SerializedName("sd")
    private RowsStyle stackedData;


    public BarStyle getBarData() {
        return barData;
    }

    public GroupStyle getBubbleData() {
        return bubbleData;
    }

    public ListStyle getCandleData() {
        return candleData;
    }

    public MarkerGroupStyle getLineData() {
        return lineData;
    }

    public RowsStyle getStackedData() {
        return stackedData;
    }
}
