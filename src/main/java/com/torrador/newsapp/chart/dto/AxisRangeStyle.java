/*
 * Axis style with three optional range settings under keys aflc, lra and xap, added to everything
 * AxisStyle and TextStyle already read from the same JSON object; absent keys leave these boxed
 * fields null.
 */
package com.torrador.newsapp.chart.dto;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess, unused"})
public class AxisRangeStyle extends AxisStyle {
    @SerializedName("aflc")
    private Boolean autoFitLabelCount;

    @SerializedName("lra")
    private Float labelRangeAdjust;

    @SerializedName("xap")
    private Integer xAxisPadding;

    public Boolean getAutoFitLabelCount() {
        return autoFitLabelCount;
    }

    public Float getLabelRangeAdjust() {
        return labelRangeAdjust;
    }

    public Integer getXAxisPadding() {
        return xAxisPadding;
    }
}
