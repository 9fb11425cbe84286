/*
 * Renders a chart float, read as epoch milliseconds, as a Gregorian year/month/day text from
 * java.util.Calendar in the default time zone, and localises the digits through NumberFormatter
 * when the JSON key "p" is true.
 */
package com.torrador.newsapp.chart.formatter;

import com.torrador.newsapp.common.NumberFormatter;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class DateFormatter extends ValueFormatter {
    @SerializedName("p")
    private boolean reshape;

    private static String padTwoDigits(int number) {
        if (number < 10) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    @Override
    public String format(float value) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Float.valueOf(value).longValue());
        // Calendar.MONTH counts from 0, hence the +1, so month index 0 gives "01".
        String result = calendar.get(Calendar.YEAR)
                + "/" + padTwoDigits(calendar.get(Calendar.MONTH) + 1)
                + "/" + padTwoDigits(calendar.get(Calendar.DATE));

        return (reshape) ? NumberFormatter.localizeDigits(result) : result;
    }
}
