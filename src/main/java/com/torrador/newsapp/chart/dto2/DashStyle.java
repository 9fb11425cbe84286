/*
 * Holds a dash pattern read from JSON keys "is" and "p" and turns it into an Android
 * DashPathEffect for drawing dashed lines.
 */
package com.torrador.newsapp.chart.dto2;

import android.graphics.DashPathEffect;

import com.google.gson.annotations.SerializedName;

public class DashStyle {

    @SerializedName("is")
    private float[] intervals;
    @SerializedName("p")
    private float phase;

    public DashPathEffect createDashPathEffect(){
        return new DashPathEffect(intervals, phase);
    }

}
