/*
 * Stand-in for the time picker of materialdatetimepicker. The app's date picker needs a
 * Jalali-capable variant that no served version has (see date/DatePickerDialog), and the time
 * picker shares its package, so it is written here too: a 24-hour dialog that lets the user pick
 * an hour, minute and second and calls back with them.
 */
package com.wdullaer.materialdatetimepicker.time;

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

import java.util.Locale;

public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {

        void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second);
    }

    private OnTimeSetListener callback;
    private int hourOfDay;
    private int minute;
    private int second;
    private Typeface typeface;
    private TextView header;

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, int second) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.callback = callback;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.second = second;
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
        final NumberPicker hourPicker = newPicker(context, 0, 23, hourOfDay);
        final NumberPicker minutePicker = newPicker(context, 0, 59, minute);
        final NumberPicker secondPicker = newPicker(context, 0, 59, second);
        pickers.addView(hourPicker);
        pickers.addView(minutePicker);
        pickers.addView(secondPicker);
        content.addView(pickers);
        showTime();

        NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                hourOfDay = hourPicker.getValue();
                minute = minutePicker.getValue();
                second = secondPicker.getValue();
                showTime();
            }
        };
        hourPicker.setOnValueChangedListener(changeListener);
        minutePicker.setOnValueChangedListener(changeListener);
        secondPicker.setOnValueChangedListener(changeListener);

        return new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onTimeSet(TimePickerDialog.this, hourOfDay, minute, second);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static NumberPicker newPicker(Context context, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    private void showTime() {
        header.setText(String.format(Locale.US, "%02d:%02d:%02d", hourOfDay, minute, second));
    }
}
