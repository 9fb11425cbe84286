/*
 * Draws one filled, rounded bar whose length is a percentage of the padded width, growing from the
 * left or the right edge depending on its Direction. Values come from XML attributes or built-in
 * defaults through initAttributes, or from saved state on restore; both paths end in initProgress,
 * which clamps the percent and builds the Paint. The bar's rectangle is cached in progressRect:
 * size or percent changes clear it, and onDraw rebuilds it when it is needed. SavedState carries
 * the percent, color, corner radius and direction across a save and restore.
 */
package com.torrador.newsapp.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.torrador.newsapp.R;

/**
 * This view shows a progress in a line. <br/>
 * By horizontal Padding and vertical Padding, you can change the stroke width and margin of the progress line. <br/>
 * It has cornerRadius which is for applying a rounded corner to the progress line. Note that cornerRadius never can be larger than half progress height.
 */
public class DirectedProgressFillView extends View {

    /**
     * Side the fill starts from; the int value is what XML attributes and saved state hold, and
     * fromValue maps any unknown int back to LTR.
     */
    public enum Direction {
        LTR(0), RTL(1);
        private final int value;

        Direction(int value) {
            this.value = value;
        }

        public static Direction fromValue(int value) {
            for (Direction direction : Direction.values()) {
                if (direction.value == value)
                    return direction;
            }

            return LTR;
        }

        public int getValue() {
            return value;
        }
    }

    private Float progressPercent;
    private Integer progressColor;
    private Integer cornerRadius;
    private Paint paint;
    private Direction direction;
    /**
     * Cached bar bounds in view pixels; null means stale, and onDraw recomputes it before drawing.
     */
    private RectF progressRect;

    public DirectedProgressFillView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public DirectedProgressFillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DirectedProgressFillView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public DirectedProgressFillView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline, so 2dp at 480 dpi gives 6 pixels.
     */
    private static float toPixels(float dp, final Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progressRect == null)
            updateProgressRect();
        // The radius is capped at half the bar height so each end forms at most a semicircle; a
        // 10px-tall bar with radius 8 draws with 5.
        canvas.drawRoundRect(progressRect, Math.min(progressRect.height() / 2, cornerRadius), Math.min(progressRect.height() / 2, cornerRadius), paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Width and height feed the rectangle, so it is dropped here and rebuilt on the next draw.
        progressRect = null;
    }

    /**
     * Stored as given, without the 0 to 100 clamp that initProgress applies; clearing the
     * rectangle makes the next draw use the new length.
     */
    public void setProgressPercent(float percent) {
        progressPercent = percent;
        progressRect = null;
        invalidate();
    }

    /**
     * Updates both the field, which goes into saved state, and the paint that actually draws.
     */
    public void setProgressColor(int color) {
        progressColor = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        DirectedProgressFillView.SavedState savedState = new DirectedProgressFillView.SavedState(superState);
        savedState.progressPercent = progressPercent;
        savedState.progressColor = progressColor;
        savedState.cornerRadius = cornerRadius;
        // Direction is saved as its int value and turned back into the enum with fromValue on
        // restore.
        savedState.direction = direction.value;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        DirectedProgressFillView.SavedState savedState = (DirectedProgressFillView.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // initProgress clamps the percent again and builds a fresh Paint with the restored color.
        initProgress(savedState.progressPercent, savedState.progressColor, savedState.cornerRadius, Direction.fromValue(savedState.direction));

        requestLayout();
        invalidate();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        int progressColor;
        float progressPercent;
        int cornerRadius;
        Direction direction;
        if (attrs != null) {
            // Attributes are read by their index in the DirectedProgressFillView styleable; the
            // defaults match the branch with no attributes: 50 percent, green, a 2dp radius and
            // LTR.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DirectedProgressFillView, 0, 0);
            progressPercent = a.getFloat(3, 50f);
            progressColor = a.getColor(2, Color.GREEN);
            cornerRadius = a.getDimensionPixelSize(0, ((int) toPixels(2f, context)));
            direction = Direction.fromValue(a.getInt(1, Direction.LTR.value));
            a.recycle();
        } else {
            progressPercent = 50f;
            progressColor = Color.GREEN;
            cornerRadius = ((int) toPixels(2f, context));
            direction = Direction.LTR;
        }

        initProgress(progressPercent, progressColor, cornerRadius, direction);
    }

    private void initProgress(float progressPercent, int progressColor, int cornerRadius, Direction direction) {
        this.progressColor = progressColor;
        // Keeps the percent within 0 to 100, so -5 becomes 0 and 130 becomes 100.
        this.progressPercent = Math.min(Math.max(progressPercent, 0), (float) 100);
        this.cornerRadius = cornerRadius;
        this.direction = direction;

        // A new paint on each call, so a restore replaces the one made at construction.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);
        paint.setAntiAlias(true);
    }

    private void updateProgressRect() {
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float left, right;
        // Length available to the bar between the left and right padding; the unfilled share is
        // progressWidth times (1 - percent / 100).
        int progressWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        // With width 200, padding 10 on each side and 25 percent, progressWidth is 180; LTR gives
        // left 10 and right 55, while RTL gives left 145 and right 190.
        if (direction == Direction.LTR) {
            left = getPaddingLeft();
            right = getWidth() - getPaddingRight() - (progressWidth * (1 - progressPercent / 100));
        } else {
            left = getPaddingLeft() + (progressWidth * (1 - progressPercent / 100));
            right = getWidth() - getPaddingRight();
        }
        progressRect = new RectF(left, top, right, bottom);
    }

    /**
     * Fields are written and read in the same order (percent, color, radius, direction); changing
     * only one side would misread the parcel.
     */
    private static class SavedState extends BaseSavedState {
        float progressPercent;
        int progressColor;
        int cornerRadius;
        int direction;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.progressPercent = in.readFloat();
            this.progressColor = in.readInt();
            this.cornerRadius = in.readInt();
            this.direction = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(this.progressPercent);
            out.writeInt(this.progressColor);
            out.writeInt(this.cornerRadius);
            out.writeInt(this.direction);
        }

        /**
         * Parcelable needs this so the framework can rebuild SavedState from a parcel.
         */
        public static final Creator<DirectedProgressFillView.SavedState> CREATOR = new Creator<DirectedProgressFillView.SavedState>() {
            @Override
            public DirectedProgressFillView.SavedState createFromParcel(Parcel in) {
                return new DirectedProgressFillView.SavedState(in);
            }

            @Override
            public DirectedProgressFillView.SavedState[] newArray(int size) {
                return new DirectedProgressFillView.SavedState[size];
            }
        };
    }
}
