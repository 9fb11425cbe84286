// Stand-in for MPAndroidChart 3.0.x's ViewPortHandler, which can't be had here because the registry
// doesn't serve the library. Nothing is drawn, so it keeps only the zoom, which a chart's fitScreen
// resets.
package com.github.mikephil.charting.utils;

/**
 * The chart's visible area; the value formatters receive it.
 */
public class ViewPortHandler {
    private float mScaleX = 1f;
    private float mScaleY = 1f;

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    /**
     * Zooms all the way out.
     */
    public void fitScreen() {
        mScaleX = 1f;
        mScaleY = 1f;
    }
}
