/*
 * Widens the float to a Double, hands it to NumberFormatter.formatNumber, and then localises the
 * digits when the JSON key "p" is true.
 */
package com.torrador.newsapp.chart.formatter;

import com.torrador.newsapp.common.NumberFormatter;
import com.google.gson.annotations.SerializedName;

public class DoubleFormatter extends ValueFormatter {
    @SerializedName("p")
    private boolean reshape;

    @Override
    public String format(float value) {
        Double doubleValue = Double.valueOf(value);
        String result = NumberFormatter.formatNumber(doubleValue);
        return (reshape) ? NumberFormatter.localizeDigits(result) : result;
    }
}
