// Stand-in for MPAndroidChart 3.0.x's PieEntry, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/**
 * A pie slice: its value is the entry's y, and its x is unused.
 */
public class PieEntry extends Entry {

    public PieEntry(float value, String label, Drawable icon, Object data) {
        super(0f, value, icon, data);
    }
}
