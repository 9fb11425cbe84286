package com.torrador.newsapp.chart.axis;

import com.github.mikephil.charting.formatter.IValueFormatter;

public class NoAxisFormatSpec extends AxisFormatSpec {
    @Override
    public IValueFormatter createFormatter() {
        // Always null, so callers must accept a missing value formatter.
        return null;
    }
}
