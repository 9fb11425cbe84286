/*
 * Uses the same Gregorian rendering as DateFormatter and adds a 24-hour time. Every field comes
 * from one java.util.Calendar, set to the float read as epoch milliseconds.
 */
package com.torrador.newsapp.chart.formatter;

import com.torrador.newsapp.common.NumberFormatter;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class DateTimeFormatter extends ValueFormatter {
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
        // Example: a month field of 2, day 5 and a time of 9:04:07 give "/03/05 09:04:07" after
        // the year.
        String result = calendar.get(Calendar.YEAR)
                + "/" + padTwoDigits(calendar.get(Calendar.MONTH) + 1)
                + "/" + padTwoDigits(calendar.get(Calendar.DATE))
                + " " + padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
                + ":" + padTwoDigits(calendar.get(Calendar.MINUTE))
                + ":" + padTwoDigits(calendar.get(Calendar.SECOND));

        return (reshape) ? NumberFormatter.localizeDigits(result) : result;
    }
}
