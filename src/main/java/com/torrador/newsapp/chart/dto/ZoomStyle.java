/*
 * Extends AxisStyle with width limits, top-line and zero-line flags, value inversion, label
 * position and colour, and a scroll base and top, all boxed and null when absent.
 */
package com.torrador.newsapp.chart.dto;

import com.google.gson.annotations.SerializedName;

public class ZoomStyle extends AxisStyle {
    /**
     * mxw and miw are read independently; nothing here checks that the minimum is not above the
     * maximum.
     */
    @SerializedName("mxw")
    private Float maxWidth;

    @SerializedName("miw")
    private Float minWidth;

    @SerializedName("dtl")
    private Boolean drawTopLine;

    @SerializedName("dzl")
    private Boolean drawZeroLine;

    @SerializedName("iv")
    private Boolean invertValues;

    /**
     * lp is an integer label position, the same key and type as in LineLabelStyle.
     */
    @SerializedName("lp")
    private Integer labelPosition;

    @SerializedName("zlc")
    private String zoomLabelColor;

    @SerializedName("zlw")
    private Float zoomLabelWidth;

    /**
     * sb and st are stored as given, with no ordering or range check between base and top.
     */
    @SerializedName("sb")
    private Float scrollBase;

    @SerializedName("st")
    private Float scrollTop;

    public Boolean getDrawTopLine() {
        return drawTopLine;
    }

    public Boolean getDrawZeroLine() {
        return drawZeroLine;
    }

    public Boolean getInvertValues() {
        return invertValues;
    }

    public Integer getLabelPosition() {
        return labelPosition;
    }

    public Float getMaxWidth() {
        return maxWidth;
    }

    public Float getMinWidth() {
        return minWidth;
    }

    public Float getScrollBase() {
        return scrollBase;
    }

    public Float getScrollTop() {
        return scrollTop;
    }

    public String getZoomLabelColor() {
        return zoomLabelColor;
    }

    public Float getZoomLabelWidth() {
        return zoomLabelWidth;
    }
}
