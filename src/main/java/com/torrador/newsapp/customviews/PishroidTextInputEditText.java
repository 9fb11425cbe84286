/*
 * A TextInputEditText that wraps each compound drawable in a pressable drawable when it is set,
 * and can swap the drawables for error-tinted copies and back. normalDrawables snapshots the
 * drawables when the error first switches on. Setting new drawables clears the snapshot, so a new
 * icon set during an error becomes the state that is restored afterwards. PishroidTextInputLayout
 * drives setErrorEnabled, and the lifecycle overrides only log around the superclass calls.
 */
package com.torrador.newsapp.customviews;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.common.DrawableFactory;
import com.torrador.newsapp.logging.AppLogger;
import com.google.android.material.textfield.TextInputEditText;

public class PishroidTextInputEditText extends TextInputEditText {

    /**
     * Drawables taken when the error was first enabled. Null means no error tint is active, or
     * that a later drawable set replaced the snapshot.
     */
    private Drawable[] normalDrawables;

    public PishroidTextInputEditText(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public PishroidTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public PishroidTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    /**
     * Null sides stay null, so empty sides remain empty instead of getting a wrapper.
     */
    private Drawable tintDrawable(Drawable drawable) {
        if (drawable == null)
            return null;
        return DrawableFactory.createPressableDrawable(getContext(), drawable);
    }

    /**
     * Tints a copy, so the original that normalDrawables still points to keeps its colours for the
     * later restore. SRC_ATOP paints the error colour only over the drawable's opaque pixels.
     */
    private Drawable tintDrawableForError(Drawable drawable) {
        if (drawable == null)
            return null;
        Drawable copy = DrawableFactory.copyDrawable(drawable);
        copy.setColorFilter(ColorUtils.getColorFromAttr(getContext(), R.attr.colorError), PorterDuff.Mode.SRC_ATOP);
        return copy;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppLogger.logWarning("PishroidTextInputEditText onDetachedFromWindow");
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        AppLogger.logWarning("PishroidTextInputEditText onRestoreInstanceState");
    }

    @Override
    public Parcelable onSaveInstanceState() {
        AppLogger.logWarning("PishroidTextInputEditText onSaveInstanceState");
        return super.onSaveInstanceState();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Drops the pre-error snapshot, because the new drawables replace it as the state to
        // return to.
        normalDrawables = null;
        super.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(left), tintDrawable(top), tintDrawable(right), tintDrawable(bottom));
    }

    /**
     * Reads the current drawables in getCompoundDrawables order (left, top, right, bottom). It
     * sets them through super so the override above does not pass them through tintDrawable a
     * second time. Enabling starts from the drawables currently set; disabling restores the
     * drawables that were set before the error was enabled.
     */
    public void setErrorEnabled(boolean hasError) {
        AppLogger.logWarning("setErrorEnabled =========== " + hasError);
        Drawable left;
        Drawable top;
        Drawable right;
        Drawable bottom;

        Drawable[] drawables = getCompoundDrawables();
        left = drawables[0];
        top = drawables[1];
        right = drawables[2];
        bottom = drawables[3];

        if (hasError) {
            AppLogger.logWarning("left: " + left);
            AppLogger.logWarning("top: " + top);
            AppLogger.logWarning("right: " + right);
            AppLogger.logWarning("bottom: " + bottom);

            // Only the first enable stores the snapshot. Enabling twice in a row would otherwise
            // save the already tinted copies and restore those later.
            if (normalDrawables == null)
                normalDrawables = drawables;
            AppLogger.logWarning("right compound: " + tintDrawableForError(right));
            super.setCompoundDrawablesWithIntrinsicBounds(tintDrawableForError(left), tintDrawableForError(top), tintDrawableForError(right), tintDrawableForError(bottom));
        }
        else {
            // With no snapshot, for example when disabling without an earlier enable, the current
            // drawables are set again unchanged.
            Drawable[] restore = normalDrawables != null ? normalDrawables : drawables;
            normalDrawables = null;
            super.setCompoundDrawablesWithIntrinsicBounds(restore[0], restore[1], restore[2], restore[3]);
        }
    }
}
