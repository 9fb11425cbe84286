// Stand-in for MPAndroidChart 3.0.x's HorizontalBarChart, which can't be had here because the
// registry doesn't serve the library. It keeps what is set so that it can be read back; it draws
// nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A bar chart turned sideways: the x axis runs down the side and the bars grow across.
 */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
