// Stand-in for MPAndroidChart 3.0.x's RadarDataSet, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarDataSet extends LineRadarDataSet<RadarEntry> implements IRadarDataSet {

    public RadarDataSet(List<RadarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawHighlightCircleEnabled(boolean enabled) {
    }

    public void setHighlightCircleFillColor(int color) {
    }

    public void setHighlightCircleStrokeColor(int color) {
    }

    public void setHighlightCircleStrokeAlpha(int alpha) {
    }

    public void setHighlightCircleInnerRadius(float radius) {
    }

    public void setHighlightCircleOuterRadius(float radius) {
    }

    public void setHighlightCircleStrokeWidth(float strokeWidth) {
    }
}
