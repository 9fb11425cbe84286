/*
 * Bubble data style (ChartDataStyle key bud): subgroups under ds and a header cell width under
 * hcw.
 */
package com.torrador.newsapp.chart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class GroupStyle extends BaseStyle {
    // SubGroupStyle reads the same hcw key into its own cellWidth, so each level keeps a separate
    // value.
    @SerializedName("hcw")
    private Float headerCellWidth;

    @SerializedName("ds")
    private List<SubGroupStyle> subGroups;

    public List<SubGroupStyle> getSubGroups() {
        return subGroups;
    }

    public Float getHeaderCellWidth() {
        return headerCellWidth;
    }
}
