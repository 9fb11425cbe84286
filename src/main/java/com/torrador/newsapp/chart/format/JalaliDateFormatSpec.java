/*
 * Builds an axis formatter that reads values as epoch milliseconds, converts that moment to Jalali
 * year, month and day through PersianCalendar.toJalaliParts, and prints them as year/month/day,
 * optionally with localized digits.
 */
package com.torrador.newsapp.chart.format;

import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.PersianCalendar;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class JalaliDateFormatSpec extends FormatSpec {
    @SerializedName("p")
    private boolean persianDigits;

    /**
     * Zero-pads values below 10, so Jalali month 3 prints as 03 and day 12 stays 12.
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
                // Truncates to whole milliseconds; the Calendar only supplies a Date, and the
                // Jalali parts are printed with no month offset.
                c.setTimeInMillis(Float.valueOf(value).longValue());
                // Format date by converting it to Persian date
                int[] jalaliParts = PersianCalendar.toJalaliParts(c.getTime());
                // Output date in the format of YYYY/MM/DD
                String date = jalaliParts[0] + "/" + padTwoDigits(jalaliParts[1]) + "/" + padTwoDigits(jalaliParts[2]);
                return persianDigits ? NumberFormatter.localizeDigits(date) : date;
            }
        };
    }
};
