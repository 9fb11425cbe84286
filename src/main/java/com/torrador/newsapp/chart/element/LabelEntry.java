/*
 * Gson-mapped entry pairing a text label (key l) with a y value (key y) and an optional payload
 * (key d); it carries no x value, and getIcon always returns null.
 */
package com.torrador.newsapp.chart.element;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

public class LabelEntry {

    @SerializedName("l")
    private String label;

    @SerializedName("y")
    private float yValue;

    /**
     * optional spot for additional data this Entry represents
     */
    @SerializedName("d")
    private Object data;

    public Object getData() {
        return this.data;
    }

    public String getLabel() {
        return label;
    }

    public float getYValue() {
        return this.yValue;
    }

    public Drawable getIcon() {
        return null;
    }
}
