/*
 * Stand-in for the date picker of a Jalali-capable materialdatetimepicker: the app calls a variant
 * with a GREGORIAN or JALALI calendar type, and the served materialdatetimepicker (4.2.3) has no
 * Jalali calendar. This dialog lets the user pick a year, month and day in either calendar
 * (com.torrador.newsapp.common.PersianCalendar converts to Jalali) and calls back with them.
 */
package com.wdullaer.materialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torrador.newsapp.common.PersianCalendar;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePickerDialog extends DialogFragment {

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
    private Typeface typeface;
    private TextView header;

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

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);

        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextSize(20);
        if (typeface != null) {
            header.setTypeface(typeface);
        }
        content.addView(header);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        final NumberPicker yearPicker = new NumberPicker(context);
        final NumberPicker monthPicker = new NumberPicker(context);
        final NumberPicker dayPicker = new NumberPicker(context);
        pickers.addView(dayPicker);
        pickers.addView(monthPicker);
        pickers.addView(yearPicker);
        content.addView(pickers);

        yearPicker.setMinValue(year - 100);
        yearPicker.setMaxValue(year + 100);
        yearPicker.setValue(year);
        String[] monthNames = new String[12];
        for (int i = 0; i < 12; i++) {
            monthNames[i] = type == Type.JALALI ? PersianCalendar.monthName(i + 1) : new DateFormatSymbols(Locale.getDefault()).getMonths()[i];
        }
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setValue(monthOfYear);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(daysInMonth(year, monthOfYear));
        dayPicker.setValue(dayOfMonth);
        showDate();

        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                year = yearPicker.getValue();
                monthOfYear = monthPicker.getValue();
                dayPicker.setMaxValue(daysInMonth(year, monthOfYear));
                dayOfMonth = dayPicker.getValue();
                showDate();
            }
        };
        yearPicker.setOnValueChangedListener(changeListener);
        monthPicker.setOnValueChangedListener(changeListener);
        dayPicker.setOnValueChangedListener(changeListener);

        return new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDateSet(DatePickerDialog.this, year, monthOfYear, dayOfMonth);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void showDate() {
        if (type == Type.JALALI) {
            header.setText(dayOfMonth + " " + PersianCalendar.monthName(monthOfYear + 1) + " " + year);
        } else {
            header.setText(String.format(Locale.US, "%d/%02d/%02d", year, monthOfYear + 1, dayOfMonth));
        }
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
