/*
 * Abstract base for settings objects that yield a chart value formatter, or null.
 */
package com.torrador.newsapp.chart.axis;

import com.github.mikephil.charting.formatter.IValueFormatter;

public abstract class AxisFormatSpec {
    public abstract IValueFormatter createFormatter();
}
