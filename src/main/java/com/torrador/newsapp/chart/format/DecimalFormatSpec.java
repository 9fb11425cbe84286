/*
 * Builds an axis formatter that prints values to the configured decimals, localizing digits when p
 * is set.
 */
package com.torrador.newsapp.chart.format;

import com.torrador.newsapp.common.NumberFormatter;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.annotations.SerializedName;

public class DecimalFormatSpec extends FormatSpec {
    @SerializedName("dp")
    private int decimalPlaces;

    @SerializedName("p")
    private boolean persianDigits;

    @Override
    public IAxisValueFormatter createFormatter() {
        return new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                String result;
                // A non-negative count builds a pattern like %.1f, so 12.345 with one place prints
                // 12.3; the text follows the default locale.
                if (decimalPlaces >= 0) {
                    result = String.format("%." + decimalPlaces + "f", value);
                } else {
                    // Negative counts use Float's own text, e.g. 0.5 prints as 0.5.
                    result = String.valueOf(value);
                }

                return persianDigits? NumberFormatter.localizeDigits(result) : result;
            }
        };
    }
};
