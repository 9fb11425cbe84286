/*
 * A TextInputLayout that passes its error state to every PishroidTextInputEditText nested inside
 * it, so their icons take the error colour together with the error. When the error is enabled, it
 * also right-aligns the material library's internal error label and makes it a single scrolling
 * marquee line. setTypeface also applies the font to that label. Both label lookups are wrapped so
 * that an exception leaves the label unchanged.
 */
package com.torrador.newsapp.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrador.newsapp.logging.AppLogger;
import com.google.android.material.textfield.TextInputLayout;


public class PishroidTextInputLayout extends TextInputLayout {

    public PishroidTextInputLayout(Context context) {
        super(context);
    }

    public PishroidTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PishroidTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Depth-first walk. A matching edit text is not searched further; any other ViewGroup is
     * searched recursively, so edit texts inside wrapper layouts are reached.
     */
    private void applyErrorEnabledRecursive(ViewGroup viewGroup, boolean hasError) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof PishroidTextInputEditText) {
                ((PishroidTextInputEditText) child).setErrorEnabled(hasError);
            }
            else if (child instanceof ViewGroup) {
                applyErrorEnabledRecursive(((ViewGroup) child), hasError);
            }
        }
    }

    @Override
    public void setEndIconDrawable(Drawable drawable) {
        super.setEndIconDrawable(drawable);
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        AppLogger.logWarning("setErrorEnabled PTIL");
        super.setErrorEnabled(enabled);

        // Runs after super so the layout's own error state changes first. It also runs when
        // disabling, before the early return below.
        applyErrorEnabledRecursive(PishroidTextInputLayout.this, enabled);

        if (!enabled) {
            return;
        }

        try {
            // Right-align the internal error label and let long messages scroll on one line
            // The label is found by the id the material library gives it; it sits in a FrameLayout.
            TextView alertLabel = findViewById(com.google.android.material.R.id.textinput_error);

            if (alertLabel != null) {
                alertLabel.setGravity(Gravity.RIGHT);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                params.gravity = Gravity.RIGHT;
                alertLabel.setLayoutParams(params);

                // A marquee scrolls only in single-line mode while the view is selected, hence
                // setSelected(true). A repeat limit of -1 makes it repeat forever.
                alertLabel.setMaxLines(1);
                alertLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                alertLabel.setMarqueeRepeatLimit(-1);
                alertLabel.setSingleLine(true);
                alertLabel.setSelected(true);
                alertLabel.setFreezesText(true);
                alertLabel.setHorizontallyScrolling(true);
            }
        } catch (Exception ignored) {
            // do nothing on exception
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);

        try {
            // Same lookup as in setErrorEnabled. The label exists only once an error was enabled.
            TextView errorView = findViewById(com.google.android.material.R.id.textinput_error);
            if (errorView != null) {
                errorView.setTypeface(tf);
            }
        } catch (Exception ignored) {
            // do nothing on exception
        }
    }
}
