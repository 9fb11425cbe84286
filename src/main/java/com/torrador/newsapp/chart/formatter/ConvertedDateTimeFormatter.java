/*
 * Works like ConvertedDateFormatter, but after the three PersianCalendar.toJalaliParts parts it
 * appends the hour, minute and second. These come from a java.util.Calendar set to the same
 * millisecond value in the default time zone, and each is padded to two digits.
 */
package com.torrador.newsapp.chart.formatter;

import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.PersianCalendar;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class ConvertedDateTimeFormatter extends ValueFormatter {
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
        int[] persianDate = PersianCalendar.toJalaliParts(calendar.getTime());

        // HOUR_OF_DAY is the 24-hour field, so 3 pm reads 15; one space separates the date from
        // the time.
        String result = persianDate[0]
                + "/" + padTwoDigits(persianDate[1])
                + "/" + padTwoDigits(persianDate[2])
                + " " + padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))
                + ":" + padTwoDigits(calendar.get(Calendar.MINUTE))
                + ":" + padTwoDigits(calendar.get(Calendar.SECOND));

        return (reshape) ? NumberFormatter.localizeDigits(result) : result;
    }
}
