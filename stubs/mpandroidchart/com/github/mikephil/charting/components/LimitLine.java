// Stand-in for MPAndroidChart 3.0.x's LimitLine, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

/**
 * A line across the chart at a fixed value of its axis, with an optional label.
 */
public class LimitLine extends ComponentBase {

    public enum LimitLabelPosition {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    public LimitLine(float limit) {
    }

    public void setLineWidth(float width) {
    }

    public void setLineColor(int color) {
    }

    public void setTextStyle(Paint.Style style) {
    }

    public void setLabelPosition(LimitLabelPosition pos) {
    }

    public void setLabel(String label) {
    }
}
