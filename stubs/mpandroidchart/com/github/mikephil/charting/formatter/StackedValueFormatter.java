// Stand-in for MPAndroidChart 3.0.x's StackedValueFormatter, which can't be had here because the
// registry doesn't serve the library.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Formats a value with grouped thousands and a fixed number of decimals, followed by an appendix.
 * The app builds no stacked bars, so every value is formatted alike whatever drawWholeStack says.
 */
public class StackedValueFormatter implements IValueFormatter {
    private String mAppendix;
    private DecimalFormat mFormat;

    public StackedValueFormatter(boolean drawWholeStack, String appendix, int decimals) {
        mAppendix = appendix;

        StringBuilder b = new StringBuilder();
        for (int i = 0; i < decimals; i++) {
            if (i == 0) {
                b.append(".");
            }
            b.append("0");
        }
        mFormat = new DecimalFormat("###,###,###,##0" + b.toString());
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return mFormat.format(value) + mAppendix;
    }
}
