// Stand-in for MPAndroidChart 3.0.x's Highlight, which can't be had here because the registry
// doesn't serve the library.
package com.github.mikephil.charting.highlight;

/**
 * The value a chart highlights: its x and y and the index of its data set.
 */
public class Highlight {
    private float mX;
    private float mY;
    private int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
