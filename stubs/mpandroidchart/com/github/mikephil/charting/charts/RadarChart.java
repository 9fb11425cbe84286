// Stand-in for MPAndroidChart 3.0.x's RadarChart, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.RadarData;

/**
 * A radar (spider web) chart.
 */
public class RadarChart extends PieRadarChartBase<RadarData> {

    public RadarChart(Context context) {
        super(context);
    }

    public void setWebLineWidth(float width) {
    }

    public void setWebLineWidthInner(float width) {
    }

    public void setWebAlpha(int alpha) {
    }

    public void setWebColor(int color) {
    }

    public void setWebColorInner(int color) {
    }

    public void setDrawWeb(boolean enabled) {
    }

    /**
     * How many web lines are skipped between two drawn ones.
     */
    public void setSkipWebLineCount(int count) {
    }
}
