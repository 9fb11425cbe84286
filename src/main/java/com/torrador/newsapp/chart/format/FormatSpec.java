/*
 * Abstract base for settings objects that each build an axis label formatter.
 */
package com.torrador.newsapp.chart.format;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class FormatSpec {

    public abstract IAxisValueFormatter createFormatter();
}
