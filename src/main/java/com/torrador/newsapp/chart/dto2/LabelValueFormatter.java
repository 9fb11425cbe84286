package com.torrador.newsapp.chart.dto2;

import b.b.a.a.d.g_2;
import b.b.a.a.i.j;

import com.torrador.newsapp.common.NumberFormatter;
import com.github.mikephil.charting.data.Entry;

public class LabelValueFormatter extends g_2 {

    public LabelValueFormatter(boolean showSign, String grouping, int numbersAfterDecimalPoint) {
        super(showSign, grouping, numbersAfterDecimalPoint);
    }

    // Post-processes the library's formatted value text
    @Override
    public String a(float value, Entry entry, int dependentIndex, j viewPortHandler) {
        // The parent formats first, so NumberFormatter only ever sees the finished text, never the
        // raw float.
        return NumberFormatter.format(super.a(value, entry, dependentIndex, viewPortHandler));
    }

}
