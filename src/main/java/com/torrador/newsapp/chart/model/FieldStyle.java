/*
 * Adds line width and fill settings to HighlightStyle; CardStyle and CellStyle build on it.
 */
package com.torrador.newsapp.chart.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess, unused"})
public class FieldStyle extends HighlightStyle {
    @SerializedName("lw")
    private Float lineWidth;

    @SerializedName("df")
    private Boolean drawFill;
    // fa is an integer alpha kept as given; its range is not checked here.
    @SerializedName("fa")
    private Integer fillAlpha;
    @SerializedName("fc")
    private String fillColor;


    public Float getLineWidth() {
        return lineWidth;
    }

    public Boolean getDrawFill() {
        return drawFill;
    }

    public Integer getFillAlpha() {
        return fillAlpha;
    }

    public String getFillColor() {
        return fillColor;
    }

    // Returns null in every case, since no drawable is read from the JSON, so callers get no fill
    // drawable from this class.
    public Drawable getDrawable() {
        return null;
    }
}
