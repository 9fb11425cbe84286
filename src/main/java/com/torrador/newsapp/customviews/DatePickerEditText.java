/*
 * Text field that opens a date picker dialog when tapped and writes the chosen date back into
 * itself as text. setupDatePicker must be called to attach the click handler. onDraw keeps the
 * field non-focusable and clickable so that a tap reaches that handler instead of starting text
 * input. The chosen values go first to the caller's DateSetListener and then into the text, with
 * padTwoDigits zero-padding the month and day.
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

public class DatePickerEditText extends TextInputEditText {

    /**
     * Callback for the picked date; the month arrives exactly as the dialog reports it, and only
     * the displayed text adds 1 to it.
     */
    public interface DateSetListener {
        void onDateSet(int year, int month, int day);
    }

    public DatePickerEditText(final Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Adds a leading zero below 10, so 7 becomes "07" while 12 stays "12".
     */
    public static String padTwoDigits(int i) {
        return (i < 10) ? ("0" + i) : String.valueOf(i);
    }

    public DatePickerEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DatePickerEditText(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        setSelected(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reapplied on every draw, so the field never takes focus or shows a keyboard and a tap
        // fires the click listener instead.
        setFocusable(false);
        setClickable(true);
    }

    public void setupDatePicker(final FragmentManager fragmentManager, final DateSetListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on today's date; Calendar.MONTH counts from zero like the
                // callback's monthOfYear, so monthOfYear 2 with day 5 is shown ending in "/03/05".
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog
                        .newInstance(DatePickerDialog.Type.GREGORIAN, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // The listener gets the picked values before the text is changed.
                                // The text shows the year, then the two-digit month (from 1) and
                                // day, separated by "/", passed through NumberFormatter.
                                listener.onDateSet(year, monthOfYear, dayOfMonth);
                                DatePickerEditText.this.setText(NumberFormatter.localizeDigits(year + "/" + padTwoDigits(monthOfYear + 1) + "/" + padTwoDigits(dayOfMonth)));
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));


                // The dialog uses the default typeface, looked up from this view's context.
                datePickerDialog.setTypeface(TypefaceUtils.getDefaultTypeface(DatePickerEditText.this.getContext()));

                // Shown as a fragment under the given manager with a fixed tag.
                datePickerDialog.show(fragmentManager, "DatePickerEditText");
            }
        });
    }

}
