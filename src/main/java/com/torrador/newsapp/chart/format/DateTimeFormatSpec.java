/*
 * Builds an axis formatter that reads values as epoch milliseconds and prints Gregorian date and
 * 24-hour time in the default time zone, each field after the year zero-padded, optionally with
 * localized digits.
 */
package com.torrador.newsapp.chart.format;

import com.torrador.newsapp.common.NumberFormatter;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class DateTimeFormatSpec extends FormatSpec {
    @SerializedName("p")
    private boolean persianDigits;

    /**
     * Pads single-digit numbers with a leading zero, e.g. 5 gives 05; values of 10 or more are
     * unchanged.
     */
    private static String padTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }
    }

    @Override
    public IAxisValueFormatter createFormatter() {
        return new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Parse epoch time to gregorian date
                Calendar c = Calendar.getInstance();
                // Truncates the float to whole milliseconds; with a UTC default zone, 0 prints as
                // 1970/01/01 00:00:00.
                c.setTimeInMillis(Float.valueOf(value).longValue());
                // Output date in the format of YYYY/MM/DD HH:MM:SS
                String out = c.get(Calendar.YEAR) + "/" + padTwoDigits(c.get(Calendar.MONTH) + 1) + "/"
                        + padTwoDigits(c.get(Calendar.DAY_OF_MONTH)) + ' '
                        + padTwoDigits(c.get(Calendar.HOUR_OF_DAY)) + ':'
                        + padTwoDigits(c.get(Calendar.MINUTE)) + ':'
                        + padTwoDigits(c.get(Calendar.SECOND));

                return persianDigits ? NumberFormatter.localizeDigits(out) : out;
            }
        };
    }
};
