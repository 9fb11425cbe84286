/*
 * Stand-in for the time picker of materialdatetimepicker. The app's date picker needs a
 * Jalali-capable variant that no served version has (see date/DatePickerDialog), and the time
 * picker shares its package, so it is written here too: a 24-hour dialog that lets the user pick
 * an hour, minute and second and calls back with them.
 */
package com.wdullaer.materialdatetimepicker.time;

import android.content.Context;
import android.widget.NumberPicker;

import com.wdullaer.materialdatetimepicker.NumberPickersDialog;

import java.util.Locale;

public class TimePickerDialog extends NumberPickersDialog {

    public interface OnTimeSetListener {

        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    private OnTimeSetListener callback;
    private int hourOfDay;
    private int minute;
    private int second;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker secondPicker;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, int second) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.second = second;
        return dialog;
    }

    @Override
    protected NumberPicker[] newPickers(Context context) {
        hourPicker = newPicker(context, 0, 23, hourOfDay);
        minutePicker = newPicker(context, 0, 59, minute);
        secondPicker = newPicker(context, 0, 59, second);
        return new NumberPicker[]{hourPicker, minutePicker, secondPicker};
    }

    @Override
    protected void readPickers() {
        hourOfDay = hourPicker.getValue();
        minute = minutePicker.getValue();
        second = secondPicker.getValue();
    }

    @Override
    protected String headerText() {
        return String.format(Locale.US, "%02d:%02d:%02d", hourOfDay, minute, second);
    }

    @Override
    protected void onSet() {
        callback.onTimeSet(this, hourOfDay, minute, second);
    }
}
