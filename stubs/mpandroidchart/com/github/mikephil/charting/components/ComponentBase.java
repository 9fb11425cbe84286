// Stand-in for MPAndroidChart 3.0.x's ComponentBase, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/**
 * Base of the chart components (axes, legend, description, limit lines).
 */
public abstract class ComponentBase {

    public void setEnabled(boolean enabled) {
    }

    public void setXOffset(float xOffset) {
    }

    public void setYOffset(float yOffset) {
    }

    public void setTypeface(Typeface tf) {
    }

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }
}
