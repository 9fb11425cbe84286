// Stand-in for MPAndroidChart 3.0.x's BaseEntry, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/**
 * A y value; the optional data and icon are not kept.
 */
public abstract class BaseEntry {
    private float y = 0f;

    public BaseEntry(float y) {
        this.y = y;
    }

    public BaseEntry(float y, Object data) {
        this(y);
    }

    public BaseEntry(float y, Drawable icon, Object data) {
        this(y);
    }

    public float getY() {
        return y;
    }
}
