/*
 * Formats a float to "dp" decimal places with String.format in the default locale, or with
 * String.valueOf when "dp" is negative; "p" localises the digits.
 */
package com.torrador.newsapp.chart.formatter;

import com.torrador.newsapp.common.NumberFormatter;
import com.google.gson.annotations.SerializedName;

public class DecimalFormatter extends ValueFormatter {
    @SerializedName("dp")
    private int decimalPlaces;

    @SerializedName("p")
    private boolean reshape;

    @Override
    public String format(float value) {
        String result;
        // Example: dp 2 turns 3.14159 into "3.14", and dp 0 turns it into "3".
        if (decimalPlaces >= 0) {
            result = String.format("%." + decimalPlaces + "f", value);
        } else {
            result = String.valueOf(value);
        }

        return (reshape) ? NumberFormatter.localizeDigits(result) : result;
    }
}
