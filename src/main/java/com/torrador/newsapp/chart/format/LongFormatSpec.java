/*
 * Builds an axis formatter that drops each value's fraction, formats the whole number with
 * NumberFormatter.formatNumber and localizes digits when p is set.
 */
package com.torrador.newsapp.chart.format;

import com.torrador.newsapp.common.NumberFormatter;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.annotations.SerializedName;

public class LongFormatSpec extends FormatSpec {
    @SerializedName("p")
    private boolean persianDigits;

    @Override
    public IAxisValueFormatter createFormatter() {
        return new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Truncates toward zero, so 7.9 and -7.9 become 7 and -7; NaN becomes 0.
                String result = NumberFormatter.formatNumber(Long.valueOf(Float.valueOf(value).longValue()));

                return persianDigits? NumberFormatter.localizeDigits(result) : result;
            }
        };
    }
};
