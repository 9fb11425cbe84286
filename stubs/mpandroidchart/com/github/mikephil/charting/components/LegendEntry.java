// Stand-in for MPAndroidChart 3.0.x's LegendEntry, which can't be had here because the registry
// doesn't serve the library. It keeps only what is read back; it draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

/**
 * One legend row: a label and the form drawn beside it.
 */
public class LegendEntry {

    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                       DashPathEffect formLineDashEffect, int formColor) {
    }
}
