/*
 * One labelled line of an axis, read through AxisStyle's lls list; it adds line position and label
 * settings to the TextStyle keys.
 */
package com.torrador.newsapp.chart.dto;

import com.google.gson.annotations.SerializedName;

public class LineLabelStyle extends TextStyle {
    /**
     * A primitive float, unlike the other fields: a missing or null li leaves 0, so index 0 and
     * "unset" look the same.
     */
    @SerializedName("li")
    private float lineIndex;

    @SerializedName("lb")
    private String labelText;

    @SerializedName("lp")
    private Integer labelPosition;

    /**
     * lc is a colour string here, whereas AxisStyle reads lc as an integer label count.
     */
    @SerializedName("lc")
    private String labelColor;

    @SerializedName("lw")
    private Float labelWidth;

    @SerializedName("txs")
    private Integer textScale;

    public String getLabelText() {
        return labelText;
    }

    public Integer getLabelPosition() {
        return labelPosition;
    }

    public float getLineIndex() {
        return lineIndex;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public Float getLabelWidth() {
        return labelWidth;
    }

    public Integer getTextScale() {
        return textScale;
    }
}
