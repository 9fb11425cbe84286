package com.torrador.newsapp.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.font.TypefaceUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 * Time field that acts as a button, like DatePickerEditText: once setupTimePicker has been called
 * a tap opens a time picker, and the picked time becomes its text.
 */
public class TimePickerEditText extends TextInputEditText {

    public interface TimePickerListener {
        void onTimeSet(int hour, int min, int sec);
    }

    public TimePickerEditText(final Context context) {
        super(context);
        initView(context, null);
    }

    public TimePickerEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TimePickerEditText(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        setSelected(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reapplied on every draw so the field never takes focus and stays clickable.
        setFocusable(false);
        setClickable(true);
    }

    /**
     * Taps do nothing until this is called. The picker opens on the current time; the listener
     * gets the picked values before the text is changed to HH:MM:SS.
     */
    public void setupTimePicker(final FragmentManager fragmentManager, final TimePickerListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        listener.onTimeSet(hourOfDay, minute, second);
                        TimePickerEditText.this.setText(NumberFormatter.localizeDigits(DatePickerEditText.padTwoDigits(hourOfDay) + ":" + DatePickerEditText.padTwoDigits(minute) + ":" + DatePickerEditText.padTwoDigits(second)));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

                timePickerDialog.setTypeface(TypefaceUtils.getDefaultTypeface(TimePickerEditText.this.getContext()));

                timePickerDialog.show(fragmentManager, "TimePickerEditText");
            }
        });
    }
}
