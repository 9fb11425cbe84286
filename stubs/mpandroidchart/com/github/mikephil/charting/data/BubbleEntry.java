// Stand-in for MPAndroidChart 3.0.x's BubbleEntry, which can't be had here because the registry
// doesn't serve the library. It keeps what is set so that it can be read back; it draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/**
 * A point with a bubble size.
 */
public class BubbleEntry extends Entry {
    private float mSize = 0f;

    public BubbleEntry(float x, float y, float size, Drawable icon, Object data) {
        super(x, y, icon, data);
        mSize = size;
    }

    public float getSize() {
        return mSize;
    }
}
