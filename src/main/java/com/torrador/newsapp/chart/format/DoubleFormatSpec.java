/*
 * Builds an axis formatter that widens each float to a Double for NumberFormatter.formatNumber,
 * localizing digits when p is set.
 */
package com.torrador.newsapp.chart.format;

import com.torrador.newsapp.common.NumberFormatter;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.annotations.SerializedName;

public class DoubleFormatSpec extends FormatSpec {
    @SerializedName("p")
    private boolean persianDigits;

    @Override
    public IAxisValueFormatter createFormatter() {
        return new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                // Widening keeps the float's binary value, so 0.1f arrives as about 0.10000000149
                // rather than 0.1.
                String result = NumberFormatter.formatNumber(Double.valueOf(value));

                return persianDigits? NumberFormatter.localizeDigits(result) : result;
            }
        };
    }
};
