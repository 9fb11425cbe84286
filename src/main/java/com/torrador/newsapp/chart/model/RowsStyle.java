/*
 * Stacked data style (ChartDataStyle key sd): a list of ChartData rows under ds, null when absent.
 */
package com.torrador.newsapp.chart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class RowsStyle extends BaseStyle {
    @SerializedName("ds")
    private List<ChartData> rows;

    public List<ChartData> getRows() {
        return rows;
    }
}
