/*
 * Text field with a clear button in its right compound drawable slot: a full icon while it is
 * focused and holds text, a faded icon otherwise. Touches in the icon's area are consumed and
 * clear the text on release, then the clear listener is told. The view registers itself as its own
 * touch and focus listener, so listeners set by callers are stored and called after its own
 * handling.
 */
package com.torrador.newsapp.customviews;

import com.torrador.newsapp.R;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.torrador.newsapp.common.ColorUtils;
import com.google.android.material.textfield.TextInputEditText;

public class ClearableEditText extends TextInputEditText implements
        View.OnTouchListener,
        View.OnFocusChangeListener, TextChangeWatcher.TextChangeListener {
    /**
     * Both icons are loaded once in setup and swapped into the right slot by setClearIconVisible.
     */
    private Drawable clearIcon, clearIconFaded;

    private OnClearListener clearListener;

    private OnFocusChangeListener focusListener;
    private OnTouchListener touchListener;

    public ClearableEditText(Context context) {
        super(context);
        setup();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        // In the layout editor nothing is set up: no icons and no listeners.
        if (isInEditMode()) {
            return;
        }

        // Use the right compound drawable as clear icon when one is set
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            // mutate gives this view its own drawable state, so the tint does not change other
            // users of the same resource.
            clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear_text).mutate();
            clearIcon.setColorFilter(ColorUtils.getColorFromAttr(getContext(), R.attr.colorTextSecondary), PorterDuff.Mode.SRC_ATOP);
        }

        if (clearIconFaded == null) {
            clearIconFaded = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear_text_faded).mutate();
            clearIconFaded.setColorFilter(ColorUtils.getColorFromAttr(getContext(), R.attr.colorTextSecondary), PorterDuff.Mode.SRC_ATOP);
        }

        // setCompoundDrawables draws with the bounds already set on each drawable, so they are set
        // here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        clearIconFaded.setBounds(0, 0, clearIconFaded.getIntrinsicWidth(), clearIconFaded.getIntrinsicHeight());
        setClearIconVisible(false);
        // Calling super bypasses the overrides below, which only store the caller's listeners.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        this.addTextChangedListener(new TextChangeWatcher(this, this));
    }

    public void clearText() {
        setText("");
        // The listener runs after the text has been emptied.
        if (clearListener != null) {
            clearListener.onClear();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        } else {
            setClearIconVisible(false);
        }
        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if ((getCompoundDrawables()[2] != null)) {
            // Hit test on x only: anything right of the width minus right padding minus the icon
            // width, whichever icon is shown.
            boolean clearButtonClicked = (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()));

            if (clearButtonClicked) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clearText();
                }
                // Every event in the icon area is consumed, so down and move events reach neither
                // the caller's listener nor normal handling.
                return true;
            }
        }

        // With no caller listener the event is not consumed.
        return touchListener != null && touchListener.onTouch(v, event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : clearIconFaded;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    public void setOnClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        this.focusListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void onEditTextChanged(EditText text, String s) {
        // The icon follows the text only while focused; onFocusChange handles focus changes.
        if (this.isFocused()) {
            this.setClearIconVisible(!TextUtils.isEmpty(s));
        }
    }

    public interface OnClearListener {
        void onClear();
    }
}
