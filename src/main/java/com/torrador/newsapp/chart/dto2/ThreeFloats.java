/*
 * Groups three floats read from JSON keys "fx", "gs" and "bs", exposed through getters as first,
 * second and third.
 */
package com.torrador.newsapp.chart.dto2;

import com.google.gson.annotations.SerializedName;

public class ThreeFloats {

    /**
     * Fields are package-private, so code in this package can also read them without the getters.
     */
    @SerializedName("fx")
    float first;
    @SerializedName("gs")
    float second;
    @SerializedName("bs")
    float third;

    public float getThird() {
        return third;
    }

    public float getFirst() {
        return first;
    }

    public float getSecond() {
        return second;
    }

}
