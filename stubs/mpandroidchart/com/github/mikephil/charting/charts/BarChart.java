// Stand-in for MPAndroidChart 3.0.x's BarChart, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    /**
     * Whether half a bar's width is added on both sides of the x axis so that the outer bars
     * show in full.
     */
    public void setFitBars(boolean enabled) {
    }
}
