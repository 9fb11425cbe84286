/*
 * Builds an axis formatter that reads values as epoch milliseconds and prints a Jalali date from
 * PersianCalendar.toJalaliParts followed by 24-hour time read from the same Calendar in the
 * default time zone, optionally with localized digits.
 */
package com.torrador.newsapp.chart.format;

import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.PersianCalendar;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class JalaliDateTimeFormatSpec extends FormatSpec {
    @SerializedName("p")
    private boolean persianDigits;

    /**
     * Zero-pads values below 10, so a time of 9:05:07 prints as 09:05:07.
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
                // Truncates the float to whole milliseconds; the date parts come from c.getTime()
                // while hour, minute and second are read from c itself.
                c.setTimeInMillis(Float.valueOf(value).longValue());
                // Format date by converting it to Persian date
                int[] jalaliParts = PersianCalendar.toJalaliParts(c.getTime());
                // Output date in the format of YYYY/MM/DD HH:MM:SS
                String out = jalaliParts[0] + "/" + padTwoDigits(jalaliParts[1]) + "/"
                        + padTwoDigits(jalaliParts[2]) + ' '
                        + padTwoDigits(c.get(Calendar.HOUR_OF_DAY)) + ':'
                        + padTwoDigits(c.get(Calendar.MINUTE)) + ':'
                        + padTwoDigits(c.get(Calendar.SECOND));

                // Localization, when enabled, applies once to the whole assembled string.
                return persianDigits ? NumberFormatter.localizeDigits(out) : out;
            }
        };
    }
};
