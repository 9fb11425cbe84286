/*
 * Gson-mapped data point holding a bubble size, x and y coordinates and an optional free-form
 * payload under key d. There are no setters, so values come only from deserialization, and getIcon
 * always returns null.
 */
package com.torrador.newsapp.chart.element;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

public class BubbleElement {

    @SerializedName("s")
    private float size;

    @SerializedName("x")
    private float xValue;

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

    public float getSize() {
        return this.size;
    }

    public float getXValue() {
        return this.xValue;
    }

    public float getYValue() {
        return this.yValue;
    }

    public Drawable getIcon() {
        return null;
    }
}
