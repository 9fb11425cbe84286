// Stand-in for MPAndroidChart 3.0.x's PieChart, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;

import com.github.mikephil.charting.data.PieData;

/**
 * A pie or doughnut chart.
 */
public class PieChart extends PieRadarChartBase<PieData> {

    public PieChart(Context context) {
        super(context);
    }

    public void setCenterText(CharSequence text) {
    }

    public void setCenterTextColor(int color) {
    }

    public void setCenterTextOffset(float x, float y) {
    }

    public void setCenterTextRadiusPercent(float percent) {
    }

    public void setCenterTextSize(float sizeDp) {
    }

    public void setCenterTextSizePixels(float sizePixels) {
    }

    public void setCenterTextTypeface(Typeface t) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setDrawSlicesUnderHole(boolean enable) {
    }

    public void setEntryLabelColor(int color) {
    }

    public void setEntryLabelTextSize(float size) {
    }

    public void setEntryLabelTypeface(Typeface tf) {
    }

    public void setHoleColor(int color) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setMaxAngle(float maxangle) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setUsePercentValues(boolean enabled) {
    }
}
