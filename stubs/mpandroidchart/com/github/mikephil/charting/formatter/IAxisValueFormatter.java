// Stand-in for MPAndroidChart 3.0.x's IAxisValueFormatter, which can't be had here because the
// registry doesn't serve the library.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/**
 * Turns an axis value into its label.
 */
public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
