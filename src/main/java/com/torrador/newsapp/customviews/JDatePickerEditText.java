/*
 * A text field that is not typed into, and that on tap opens a Jalali-type date picker and writes
 * the chosen date as year/MM/DD with localized digits. showDatePicker must be called first, since
 * it installs the click handler that opens the dialog, and the chosen date goes to the given
 * listener.
 */
package com.torrador.newsapp.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.font.TypefaceUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class JDatePickerEditText extends TextInputEditText {

    /**
     * Receives the year, month and day just as the picker dialog reports them.
     */
    public interface OnDateSetListener {
        void onDateSet(int year, int month, int dayOfMonth);
    }

    public JDatePickerEditText(Context context) {
        super(context);
        initialize(context, null);
    }

    public JDatePickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public JDatePickerEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        setSelected(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every draw resets the field to not focusable and clickable, so taps reach the click
        // listener instead of starting text entry.
        this.setFocusable ( false );
        this.setClickable ( true );
    }

    /** returns two-digit version of passed integer */
    public static String padTwoDigits(int number)     {
        // Any number below 10 gets one leading zero, e.g. 7 gives "07" while 12 stays "12".
        if (number < 10)    {
            return "0"+number;
        }
        else {
            return String.valueOf(number);
        }
    }

    /* Public methods */

    public void showDatePicker(final FragmentManager fragmentManager, final OnDateSetListener listener) {
        // Each call replaces the click listener, so only the latest fragment manager and listener
        // are used.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();

                // The dialog starts at the current date read from Calendar.getInstance.
                DatePickerDialog dpd = DatePickerDialog.newInstance(DatePickerDialog.Type.JALALI,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int month, int day) {
                                listener.onDateSet(year, month, day);
                                // The listener is called before the text is set. The text is
                                // year/MM/DD with localized digits and the month from 1, e.g. year
                                // 1400, month 4, day 9 gives "1400/05/09".
                                setText(NumberFormatter.localizeDigits(year + "/" + padTwoDigits(month + 1) + "/" + padTwoDigits(day)));
                            }
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                // The dialog's font is set to the app's default typeface before it is shown.
                dpd.setTypeface(TypefaceUtils.getDefaultTypeface(getContext()));

                dpd.show(fragmentManager, "TimePickerEditText");
            }
        });
    }

}
