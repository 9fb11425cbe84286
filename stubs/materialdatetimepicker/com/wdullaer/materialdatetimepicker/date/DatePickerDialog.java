/*
 * Stand-in for the date picker of a Jalali-capable materialdatetimepicker: the app calls a variant
 * with a GREGORIAN or JALALI calendar type, and the served materialdatetimepicker (4.2.3) has no
 * Jalali calendar. This dialog lets the user pick a year, month and day in either calendar
 * (com.torrador.newsapp.common.PersianCalendar converts to Jalali) and calls back with them.
 */
package com.wdullaer.materialdatetimepicker.date;

import android.content.Context;
import android.widget.NumberPicker;

import com.torrador.newsapp.common.PersianCalendar;
import com.wdullaer.materialdatetimepicker.NumberPickersDialog;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePickerDialog extends NumberPickersDialog {

    /**
     * The calendar the dialog shows and answers in.
     */
    public enum Type {
        GREGORIAN,
        JALALI
    }

    public interface OnDateSetListener {

        /**
         * The picked date in the dialog's calendar; monthOfYear counts from 0, as in Calendar.
         */
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private Type type = Type.GREGORIAN;
    private OnDateSetListener callback;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    /**
     * The first date shown is given in the Gregorian calendar (monthOfYear from 0, as a Calendar
     * holds it); a JALALI dialog shows it as the same day in its own calendar.
     */
    public static DatePickerDialog newInstance(Type type, OnDateSetListener callback, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.type = type;
        dialog.callback = callback;
        if (type == Type.JALALI) {
            int[] jalali = PersianCalendar.toJalaliParts(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime());
            dialog.year = jalali[0];
            dialog.monthOfYear = jalali[1] - 1;
            dialog.dayOfMonth = jalali[2];
        } else {
            dialog.year = year;
            dialog.monthOfYear = monthOfYear;
            dialog.dayOfMonth = dayOfMonth;
        }
        return dialog;
    }

    @Override
    protected NumberPicker[] newPickers(Context context) {
        yearPicker = newPicker(context, year - 100, year + 100, year);
        monthPicker = newPicker(context, 0, 11, monthOfYear);
        String[] monthNames = new String[12];
        for (int i = 0; i < 12; i++) {
            monthNames[i] = type == Type.JALALI ? PersianCalendar.monthName(i + 1) : new DateFormatSymbols(Locale.getDefault()).getMonths()[i];
        }
        monthPicker.setDisplayedValues(monthNames);
        dayPicker = newPicker(context, 1, daysInMonth(year, monthOfYear), dayOfMonth);
        return new NumberPicker[]{dayPicker, monthPicker, yearPicker};
    }

    @Override
    protected void readPickers() {
        year = yearPicker.getValue();
        monthOfYear = monthPicker.getValue();
        dayPicker.setMaxValue(daysInMonth(year, monthOfYear));
        dayOfMonth = dayPicker.getValue();
    }

    @Override
    protected String headerText() {
        if (type == Type.JALALI) {
            return dayOfMonth + " " + PersianCalendar.monthName(monthOfYear + 1) + " " + year;
        }
        return String.format(Locale.US, "%d/%02d/%02d", year, monthOfYear + 1, dayOfMonth);
    }

    @Override
    protected void onSet() {
        callback.onDateSet(this, year, monthOfYear, dayOfMonth);
    }

    /**
     * Jalali months 1-6 have 31 days, 7-11 have 30, and the last has 30 in a leap year, else 29.
     */
    private int daysInMonth(int year, int monthOfYear) {
        if (type == Type.GREGORIAN) {
            return new GregorianCalendar(year, monthOfYear, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (monthOfYear < 6) {
            return 31;
        } else if (monthOfYear < 11) {
            return 30;
        }
        return isJalaliLeapYear(year) ? 30 : 29;
    }

    /**
     * A Jalali year is leap when its last month has a 30th day, which falls on the 19th, 20th or
     * 21st of March of the Gregorian year 622 later.
     */
    private static boolean isJalaliLeapYear(int year) {
        for (int day = 19; day <= 21; day++) {
            int[] jalali = PersianCalendar.toJalaliParts(new GregorianCalendar(year + 622, Calendar.MARCH, day).getTime());
            if (jalali[0] == year && jalali[1] == 12 && jalali[2] == 30) {
                return true;
            }
        }
        return false;
    }
}
