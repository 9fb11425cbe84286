/*
 * Gson-mapped candlestick point with an x position, high and low shadow values, open and close
 * values and an optional payload under key d. The class does not compare these values, so their
 * order relative to each other is whatever the JSON holds; getIcon always returns null.
 */
package com.torrador.newsapp.chart.element;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

public class CandleElement {

    @SerializedName("x")
    private float xValue;

    @SerializedName("sh")
    private float shadowHigh;

    @SerializedName("sl")
    private float shadowLow;

    @SerializedName("o")
    private float open;

    @SerializedName("c")
    private float close;

    /**
     * optional spot for additional data this Entry represents
     */
    @SerializedName("d")
    private Object data;

    public float getClose() {
        return close;
    }

    public Object getData() {
        return data;
    }

    public Drawable getIcon() {
        return null;
    }

    public float getOpen() {
        return open;
    }

    public float getShadowHigh() {
        return shadowHigh;
    }

    public float getShadowLow() {
        return shadowLow;
    }

    public float getXValue() {
        return xValue;
    }
}
