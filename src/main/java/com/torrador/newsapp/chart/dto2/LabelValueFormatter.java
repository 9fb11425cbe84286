/*
 * Formats chart value labels with MPAndroidChart's StackedValueFormatter, then passes the
 * resulting text through the app's NumberFormatter.localizeDigits.
 */
package com.torrador.newsapp.chart.dto2;

import com.github.mikephil.charting.formatter.StackedValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.torrador.newsapp.common.NumberFormatter;
import com.github.mikephil.charting.data.Entry;

public class LabelValueFormatter extends StackedValueFormatter {

    /**
     * The three arguments go to the library formatter unchanged; this class adds no state of its
     * own.
     */
    public LabelValueFormatter(boolean showSign, String grouping, int numbersAfterDecimalPoint) {
        super(showSign, grouping, numbersAfterDecimalPoint);
    }

    // Post-processes the library's formatted value text
    @Override
    public String getFormattedValue(float value, Entry entry, int dependentIndex, ViewPortHandler viewPortHandler) {
        // The library builds the whole label first, and only that finished string is handed to
        // localizeDigits, whose return value becomes the label.
        return NumberFormatter.localizeDigits(super.getFormattedValue(value, entry, dependentIndex, viewPortHandler));
    }

}
