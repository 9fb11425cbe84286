/*
 * Adds highlight settings to HeaderStyle: a line width and three Boolean switches for highlight,
 * horizontal highlight and vertical highlight.
 */
package com.torrador.newsapp.chart.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess, unused"})
public class HighlightStyle extends HeaderStyle {
    @SerializedName("hlw")
    private Float highlightLineWidth;

    // The three flags are separate keys, each null when absent; this class does not combine dhi
    // with dhhi or dvhi.
    @SerializedName("dhi")
    private Boolean drawHighlight;

    @SerializedName("dhhi")
    private Boolean drawHorizontalHighlight;

    @SerializedName("dvhi")
    private Boolean drawVerticalHighlight;

    public Boolean getDrawHighlight() {
        return drawHighlight;
    }

    public Boolean getDrawHorizontalHighlight() {
        return drawHorizontalHighlight;
    }

    public Boolean getDrawVerticalHighlight() {
        return drawVerticalHighlight;
    }

    public Float getHighlightLineWidth() {
        return highlightLineWidth;
    }
}
