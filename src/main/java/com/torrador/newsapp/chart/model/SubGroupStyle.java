/*
 * One subgroup in GroupStyle's ds list: BubbleElement entries under be, a cell width and a
 * nested-series flag, on top of HeaderStyle.
 */
package com.torrador.newsapp.chart.model;

import com.torrador.newsapp.chart.element.BubbleElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class SubGroupStyle extends HeaderStyle {
    @SerializedName("be")
    private List<BubbleElement> bandElements;

    // Same key hcw as GroupStyle's header cell width, but bound to this subgroup's own field.
    @SerializedName("hcw")
    private Float cellWidth;

    @SerializedName("nse")
    private Boolean nestedSeriesEnabled;

    public List<BubbleElement> getBandElements() {
        return bandElements;
    }

    public Float getCellWidth() {
        return cellWidth;
    }

    public Boolean getNestedSeriesEnabled() {
        return nestedSeriesEnabled;
    }
}
