/*
 * Builds a chart value formatter that prints each value to the configured decimals and localizes
 * the digits when the p flag is set.
 */
package com.torrador.newsapp.chart.axis;

import com.torrador.newsapp.common.NumberFormatter;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.annotations.SerializedName;

public class DecimalAxisFormatSpec extends AxisFormatSpec {
    @SerializedName("dp")
    private int decimalPlaces;

    @SerializedName("p")
    private boolean persianDigits;

    @Override
    public IValueFormatter createFormatter() {
        return new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                String result;
                // A non-negative count builds a pattern like %.2f, so 3.14159 gives 3.14 in the
                // default locale; zero places gives 3.
                if (decimalPlaces >= 0) {
                    result = String.format("%." + decimalPlaces + "f", value);
                } else {
                    // Negative counts fall back to Float's own text, e.g. 2.5 prints as 2.5.
                    result = String.valueOf(value);
                }

                return persianDigits? NumberFormatter.localizeDigits(result) : result;
            }
        };
    }
}
