/*
 * A read-only x/y coordinate pair filled from JSON keys "x" and "y"; values come only from
 * deserialization.
 */
package com.torrador.newsapp.chart.dto2;

import com.google.gson.annotations.SerializedName;

public class Point {

    @SerializedName("x")
    private float x;
    @SerializedName("y")
    private float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
