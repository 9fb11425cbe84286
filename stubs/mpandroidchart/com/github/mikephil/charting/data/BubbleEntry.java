// Stand-in for MPAndroidChart 3.0.x's BubbleEntry, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/**
 * A point with a bubble size, which is not kept.
 */
public class BubbleEntry extends Entry {

    public BubbleEntry(float x, float y, float size, Drawable icon, Object data) {
        super(x, y, icon, data);
    }
}
