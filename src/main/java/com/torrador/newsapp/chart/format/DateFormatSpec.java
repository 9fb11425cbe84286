/*
 * Builds an axis formatter that reads values as epoch milliseconds and prints the Gregorian date
 * as year/month/day in the default time zone, optionally with localized digits.
 */
package com.torrador.newsapp.chart.format;

import com.torrador.newsapp.common.NumberFormatter;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class DateFormatSpec extends FormatSpec {
    @SerializedName("p")
    private boolean persianDigits;

    /**
     * Zero-pads values below 10 to two digits, so 7 becomes 07; larger values pass through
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
                // Truncates the float to whole milliseconds; Calendar months start at 0, so
                // January prints as 01 after the +1.
                c.setTimeInMillis(Float.valueOf(value).longValue());
                // Output date in the format of YYYY/MM/DD
                String date = c.get(Calendar.YEAR) + "/" + padTwoDigits(c.get(Calendar.MONTH) + 1) + "/" + padTwoDigits(c.get(Calendar.DAY_OF_MONTH));
                return persianDigits ? NumberFormatter.localizeDigits(date) : date;
            }
        };
    }
};
