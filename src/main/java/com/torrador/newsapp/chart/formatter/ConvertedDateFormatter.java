/*
 * Reads a chart float as epoch milliseconds and renders the first three parts from
 * PersianCalendar.toJalaliParts, separated by slashes, with digits localised when the JSON key "p"
 * is true.
 */
package com.torrador.newsapp.chart.formatter;

import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.PersianCalendar;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class ConvertedDateFormatter extends ValueFormatter {
    @SerializedName("p")
    private boolean reshape;

    /**
     * Numbers below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
     */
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
        int[] persianDate = PersianCalendar.toJalaliParts(calendar.getTime());

        String result = persianDate[0]
                + "/" + padTwoDigits(persianDate[1])
                + "/" + padTwoDigits(persianDate[2]);

        return (reshape) ? NumberFormatter.localizeDigits(result) : result;
    }
}
