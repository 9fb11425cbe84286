// Stand-in for MPAndroidChart 3.0.x's HorizontalBarChart, which can't be had here because the
// registry doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

/**
 * A bar chart turned sideways: the x axis runs down the side and the bars grow across.
 */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }
}
