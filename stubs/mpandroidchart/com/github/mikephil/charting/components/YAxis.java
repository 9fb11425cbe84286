// Stand-in for MPAndroidChart 3.0.x's YAxis, which can't be had here because the registry doesn't
// serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    /**
     * The side of the chart an axis sits on, and that a data set is plotted against.
     */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    public YAxis(AxisDependency position) {
    }

    public void setMinWidth(float minWidth) {
    }

    public void setMaxWidth(float maxWidth) {
    }

    public void setPosition(YAxisLabelPosition pos) {
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
    }

    public void setInverted(boolean enabled) {
    }

    public void setSpaceTop(float percent) {
    }

    public void setSpaceBottom(float percent) {
    }

    public void setDrawZeroLine(boolean enabled) {
    }

    public void setZeroLineColor(int color) {
    }

    public void setZeroLineWidth(float width) {
    }
}
