/*
 * Passes the float, cut to a Long, to NumberFormatter.formatNumber, and then localises the digits
 * when "p" is true.
 */
package com.torrador.newsapp.chart.formatter;

import com.torrador.newsapp.common.NumberFormatter;
import com.google.gson.annotations.SerializedName;

public class LongFormatter extends ValueFormatter {
    @SerializedName("p")
    private boolean reshape;

    @Override
    public String format(float value) {
        // longValue drops the fraction toward zero, so 2.9 gives 2 and -2.9 gives -2.
        Long longValue = Float.valueOf(value).longValue();
        String result = NumberFormatter.formatNumber(longValue);
        return (reshape) ? NumberFormatter.localizeDigits(result) : result;
    }
}
