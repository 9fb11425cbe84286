/*
 * Draws a horizontal candle: a pill-shaped track spanning min to max with a thin centre axis, a
 * filled bar from low to high coloured by where it sits against a mid value, round markers at low
 * and high, and triangular arrows at open (above the track) and close (below it, flipped). Every
 * constructor goes through readAttributes, which feeds applyStyle; that builds the paints and
 * marker drawables and then calls setValues, which orders and clamps the numbers. onMeasure and
 * updateBounds size themselves from the arrow drawable's bounds, so applyStyle must run before
 * measuring. The chart rectangle is computed lazily in onDraw and dropped on each size change.
 * Saved state carries every style input and value, so a restore rebuilds the same drawing.
 */
package com.torrador.newsapp.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.torrador.newsapp.R;

public class MinimalHorizontalCandleView extends View {
    /**
     * Fill paints for the part of the low–high bar above and below the mid value; axisPaint draws
     * both the track and the centre line.
     */
    private Paint risePaint;
    private Paint fallPaint;
    private Paint axisPaint;
    /**
     * Unscaled marker size in pixels as passed to applyStyle; the oval is built from 1.2 times
     * this value, and keeping the unscaled figure here means a save and restore does not grow the
     * marker again.
     */
    private Float markerSize;
    /**
     * Oval centred on the origin; onDraw only reads its width and height and repositions it at low
     * and at high.
     */
    private Drawable upMarker;
    /**
     * Downward triangle whose square bounds (twice arrowSize per side) also set the vertical inset
     * above and below the track and the wrap-content size.
     */
    private Drawable downMarker;
    private Float arrowSize;
    private Integer upFillColor;
    private Integer upStrokeColor;
    private Integer downFillColor;
    private Integer downStrokeColor;
    /**
     * Content rectangle of the track, null until the first draw after construction or a size
     * change.
     */
    private RectF chartBounds;

    private long minValue;
    private long maxValue;
    private long lowValue;
    private long highValue;
    private long openValue;
    private long closeValue;
    /**
     * Split point for the bar colour; zero means use the midpoint of min and max, and unlike the
     * other values it is not clamped.
     */
    private long midValue;
    /**
     * Scales dp by densityDpi over the 160 dpi baseline, e.g. 2dp on a 480 dpi screen gives 6px.
     */
    private static  float dpToPx(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
    public MinimalHorizontalCandleView(Context context) {
        super(context);
        readAttributes(context, null);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Computed here rather than in the constructor because width and height are only known
        // after layout.
        if (chartBounds == null) {
            updateBounds();
        }
        float left = chartBounds.left;
        float right = chartBounds.right;
        float top = chartBounds.top;
        float bottom = chartBounds.bottom;
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;
        // A two-pixel vertical line at the centre, reaching one pixel past the track on each side.
        canvas.drawRect(centerX - 1, top - 1, centerX + 1, bottom + 1, axisPaint);
        // A corner radius of half the height turns the rectangle into a pill with fully rounded
        // ends.
        canvas.drawRoundRect(chartBounds, chartBounds.height() / 2, chartBounds.height() / 2, axisPaint);
        int highLowMarkerWidth = upMarker.getBounds().width();
        int highLowMarkerHeight = upMarker.getBounds().height();
        long min = this.minValue;
        // Floored at 1 so min equal to max does not divide by zero; every value then maps to left.
        long range = Math.max(this.maxValue - this.minValue, 1);
        float width = right - left;
        // Linear map from value to x: with min 95, max 105, left 0 and width 200, low 97 lands at
        // 40 and high 103 at 160.
        int lowX = (int) (left + ((this.lowValue - min) / (float) range * width));
        int highX = (int) (left + ((this.highValue - min) / (float) range * width));
        // Equal low and high draw no bar, only one marker below. Because low and high are clamped
        // into min..max, differing values also guarantee max above min, so the division for midX
        // cannot be by zero.
        if (this.lowValue != this.highValue) {
            long mid = this.midValue == 0
                    ? (this.maxValue + this.minValue) / 2
                    : this.midValue;
            int midX = (int) (left + ((mid - this.minValue) / (double) (this.maxValue - this.minValue)) * width);
            // A bar entirely at or above mid uses the rise colour, one entirely at or below uses
            // the fall colour, otherwise it is split at midX: with the numbers above and mid 100,
            // rise covers 100..160 and fall 41..100.
            if (this.lowValue >= mid) {
                canvas.drawRect(lowX, top, highX, bottom, this.risePaint);
            } else if (this.highValue <= mid) {
                canvas.drawRect(lowX, top, highX, bottom, this.fallPaint);
            } else {
                canvas.drawRect(midX, top, highX, bottom, this.risePaint);
                canvas.drawRect(lowX + 1, top, midX, bottom, this.fallPaint);
            }
        }
        // Markers are centred vertically on the track at the low x, and at the high x only when it
        // differs, so one marker is not drawn twice.
        this.upMarker.setBounds(lowX - (highLowMarkerWidth / 2), ((int) (centerY - (highLowMarkerHeight / 2))), lowX + (highLowMarkerWidth / 2), ((int) (centerY + (highLowMarkerHeight / 2))));
        this.upMarker.draw(canvas);
        if (this.lowValue != this.highValue) {
            this.upMarker.setBounds(highX - (highLowMarkerWidth / 2), ((int) (centerY - (highLowMarkerHeight / 2))), highX + (highLowMarkerWidth / 2), ((int) (centerY + (highLowMarkerHeight / 2))));
            this.upMarker.draw(canvas);
        }
        //open/close
        long open = this.openValue;
        int openX = (int) (left + ((open - min) / (float) range * width));
        int closeX = (int) (left + ((this.closeValue - min) / (float) range * width));
        int downMarkerWidth = downMarker.getBounds().width();
        int downMarkerHeight = downMarker.getBounds().height();
        // The open arrow sits in the inset band above the track with its tip touching the top
        // edge.
        this.downMarker.setBounds(openX - (downMarkerWidth / 2), (int) (top - downMarkerHeight), openX + (downMarkerWidth / 2), ((int) (top)));
        this.downMarker.draw(canvas);
        // Bounds are set below the track; shifting up by the arrow height and then rotating 180
        // degrees about (closeX, bottom) maps that band onto itself, so the close arrow stays
        // below the track but points up at it.
        this.downMarker.setBounds(closeX - downMarkerWidth / 2, (int) (bottom), closeX + downMarkerWidth / 2, ((int) (bottom + downMarkerHeight)));
        // save and restore keep the rotation from leaking into later drawing on this canvas.
        canvas.save();
        canvas.rotate(180f, closeX, bottom);
        canvas.translate(0f, -downMarkerHeight);
        this.downMarker.draw(canvas);
        canvas.restore();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        // Sizes follow the layout params rather than the spec mode. Wrap-content width is the
        // offered size capped at fifteen arrow widths and floored at 100px; e.g. arrowSize 9 gives
        // 18px arrows and a 270px cap.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = Math.max(Math.min(MeasureSpec.getSize(widthMeasureSpec), this.downMarker.getBounds().width() * 15), 100);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT || getLayoutParams().width == ViewGroup.LayoutParams.FILL_PARENT) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = getLayoutParams().width;
        }
        // Wrap-content height stacks two arrow heights, the unscaled marker size and the vertical
        // padding.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = this.downMarker.getBounds().height() * 2 + this.markerSize.intValue() + getPaddingTop() + getPaddingBottom();
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT || getLayoutParams().height == ViewGroup.LayoutParams.FILL_PARENT) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = getLayoutParams().height;
        }
        setMeasuredDimension(
                width | MeasureSpec.EXACTLY,
                height | MeasureSpec.EXACTLY);
    }
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState.
        SavedState s = (SavedState) state;
        super.onRestoreInstanceState(s.getSuperState());
        // Rebuilds paints and drawables from the saved inputs; requestLayout follows because
        // marker sizes feed onMeasure.
        applyStyle(
                s.riseColor,
                s.fallColor,
                s.axisColor,
                s.markerSize,
                s.upFillColor,
                s.upStrokeColor,
                s.downFillColor,
                s.downStrokeColor,
                s.arrowSize,
                s.minValue,
                s.maxValue,
                s.highValue,
                s.lowValue,
                s.openValue,
                s.closeValue,
                s.midValue);
        requestLayout();
        invalidate();
    }
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState s = new SavedState(superState);
        // Colours are read back from the paints, the rest from the fields that applyStyle stored.
        s.riseColor = risePaint.getColor();
        s.fallColor = fallPaint.getColor();
        s.axisColor = axisPaint.getColor();
        s.markerSize = this.markerSize;
        s.upFillColor = this.upFillColor;
        s.upStrokeColor = this.upStrokeColor;
        s.downFillColor = this.downFillColor;
        s.downStrokeColor = this.downStrokeColor;
        s.arrowSize = this.arrowSize;
        s.minValue = this.minValue;
        s.maxValue = this.maxValue;
        s.highValue = this.highValue;
        s.lowValue = this.lowValue;
        s.openValue = this.openValue;
        s.closeValue = this.closeValue;
        s.midValue = this.midValue;
        return s;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces updateBounds on the next draw with the new size.
        this.chartBounds = null;
    }
    /**
     * Parcelable snapshot of every applyStyle input; the Parcel constructor must read fields in
     * exactly the order writeToParcel writes them.
     */
    private static class SavedState extends BaseSavedState {
        int riseColor;
        int fallColor;
        int axisColor;
        int upFillColor;
        int upStrokeColor;
        int downFillColor;
        int downStrokeColor;
        long minValue;
        long maxValue;
        long highValue;
        long lowValue;
        long openValue;
        long closeValue;
        long midValue;
        float markerSize;
        float arrowSize;
        SavedState(Parcelable superState) {
            super(superState);
        }
        private SavedState(Parcel in) {
            super(in);
            this.riseColor = in.readInt();
            this.fallColor = in.readInt();
            this.axisColor = in.readInt();
            this.markerSize = in.readFloat();
            this.upFillColor = in.readInt();
            this.upStrokeColor = in.readInt();
            this.downFillColor = in.readInt();
            this.downStrokeColor = in.readInt();
            this.arrowSize = in.readFloat();
            this.minValue = in.readLong();
            this.maxValue = in.readLong();
            this.highValue = in.readLong();
            this.lowValue = in.readLong();
            this.openValue = in.readLong();
            this.closeValue = in.readLong();
            this.midValue = in.readLong();
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.riseColor);
            dest.writeInt(this.fallColor);
            dest.writeInt(this.axisColor);
            dest.writeFloat(this.markerSize);
            dest.writeInt(this.upFillColor);
            dest.writeInt(this.upStrokeColor);
            dest.writeInt(this.downFillColor);
            dest.writeInt(this.downStrokeColor);
            dest.writeFloat(this.arrowSize);
            dest.writeLong(this.minValue);
            dest.writeLong(this.maxValue);
            dest.writeLong(this.highValue);
            dest.writeLong(this.lowValue);
            dest.writeLong(this.openValue);
            dest.writeLong(this.closeValue);
            dest.writeLong(this.midValue);
        }
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
    private void readAttributes(Context context, AttributeSet attrs) {
        int riseColor, fallColor, axisColor, upFillColor, upStrokeColor, downFillColor, downStrokeColor;
        float markerSize, arrowSize;
        long min, max, high, low, open, close, mid;
        if (attrs != null) {
            // Attribute lookups use raw indices into the styleable array; the defaults match the
            // no-attribute branch below.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MinimalHorizontalCandleView, 0, 0);
            riseColor = a.getColor(11, 0xFF00FF00);
            fallColor = a.getColor(10, 0xFFFF0000);
            axisColor = a.getColor(5, 0xFF888888);
            // Dimension attributes come back as whole pixels, while the branch below keeps the
            // fractional dp conversion.
            markerSize = a.getDimensionPixelSize(6, (int) MinimalHorizontalCandleView.dpToPx(2f, context));
            upFillColor = a.getInt(3, 0xFFFFFFFF);
            upStrokeColor = a.getInt(4, Color.BLACK);
            downFillColor = a.getInt(12, 0xFFFFFFFF);
            downStrokeColor = a.getInt(13, Color.BLACK);
            arrowSize = a.getDimensionPixelSize(14, (int) MinimalHorizontalCandleView.dpToPx(3f, context));
            min = a.getInt(9, 95);
            max = a.getInt(8, 105);
            high = a.getInt(2, 103);
            low = a.getInt(7, 97);
            open = a.getInt(0, 98);
            close = a.getInt(1, 102);
            mid = a.getInt(16, 100);
            // recycle returns the TypedArray to the shared pool, so it must come after the last
            // read.
            a.recycle();
        } else {
            riseColor = 0xFF00FF00;
            fallColor = 0xFFFF0000;
            axisColor = 0xFF888888;
            markerSize = MinimalHorizontalCandleView.dpToPx(2f, context);
            upFillColor = 0xFFFFFFFF;
            upStrokeColor = Color.BLACK;
            downFillColor = 0xFFFFFFFF;
            downStrokeColor = Color.BLACK;
            arrowSize = MinimalHorizontalCandleView.dpToPx(3f, context);
            min = 95;
            max = 105;
            high = 103;
            low = 97;
            open = 98;
            close = 102;
            mid = 100;
        }
        applyStyle(riseColor, fallColor, axisColor, markerSize, upFillColor, upStrokeColor, downFillColor, downStrokeColor, arrowSize, min, max, high, low, open, close, mid);
    }
    public MinimalHorizontalCandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    public MinimalHorizontalCandleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }
    public MinimalHorizontalCandleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }
    /**
     * Recreates all paints and both marker drawables on every call, then stores the values without
     * invalidating; used at construction and on restore.
     */
    private void applyStyle(int riseColor, int fallColor, int axisColor, float markerSize, int upFillColor, int upStrokeColor, int downFillColor, int downStrokeColor, float arrowSize, long min, long max, long high, long low, long open, long close, long mid) {
        this.risePaint = new Paint();
        this.risePaint.setStyle(Paint.Style.FILL);
        this.risePaint.setColor(riseColor);
        this.risePaint.setAntiAlias(true);
        this.fallPaint = new Paint();
        this.fallPaint.setStyle(Paint.Style.FILL);
        this.fallPaint.setColor(fallColor);
        this.fallPaint.setAntiAlias(true);
        this.markerSize = markerSize;
        this.axisPaint = new Paint();
        this.axisPaint.setStyle(Paint.Style.FILL);
        this.axisPaint.setColor(axisColor);
        this.axisPaint.setAntiAlias(true);
        // Scaling the parameter after the field is set keeps the stored size unscaled. With
        // markerSize 6, the scaled 7.2 gives bounds of ±4 (an 8px square) and a 2px stroke.
        markerSize *= 1.2F;
        GradientDrawable upMarker = new GradientDrawable();
        upMarker.setShape(GradientDrawable.OVAL);
        upMarker.setColor(upFillColor);
        upMarker.setStroke((int) (markerSize * 0.3f), upStrokeColor);
        upMarker.setBounds((int) (-markerSize * 0.6f), (int) (-markerSize * 0.6f), (int) (markerSize * 0.6f), (int) (markerSize * 0.6f));
        this.upMarker = upMarker;
        this.upFillColor = upFillColor;
        this.upStrokeColor = upStrokeColor;
        int arrowBound = (int) arrowSize;
        Paint arrowPaint = new Paint();
        arrowPaint.setStyle(Paint.Style.FILL);
        // The arrow is filled with the down stroke colour; downFillColor is only stored for saved
        // state.
        arrowPaint.setColor(downStrokeColor);
        arrowPaint.setAntiAlias(true);
        Path downArrow = new Path();
        // Triangle with its base along y=0 and its tip at the bottom centre, so it points down.
        downArrow.moveTo(arrowSize * 0.5f, arrowSize * 1f);
        downArrow.lineTo(arrowSize * 1f, arrowSize * 0f);
        downArrow.lineTo(arrowSize * 0f, 0f);
        downArrow.close();
        // PathShape scales the path from an arrowSize square to the drawable bounds, which are
        // 2*arrowBound square, so the drawn arrow is twice arrowSize wide.
        PathShape shape = new PathShape(downArrow, arrowSize, arrowSize);
        ShapeDrawable downMarker = new ShapeDrawable(shape);
        downMarker.getPaint().set(arrowPaint);
        downMarker.setBounds(-arrowBound, -arrowBound, arrowBound, arrowBound);
        this.downMarker = downMarker;
        this.downFillColor = downFillColor;
        this.downStrokeColor = downStrokeColor;
        this.arrowSize = arrowSize;
        // Passing false avoids invalidate during construction.
        this.setValues(min, max, high, low, 0, open, close, mid, false);
    }
    /**
     * Orders min and max, swaps high and low if reversed, and clamps high, low, open and close
     * into that range; mid is stored as given. For example (105, 95, 90, 110, ...) gives min 95,
     * max 105, low 95 and high 105. Only animate true triggers a redraw, so callers passing false
     * must invalidate themselves.
     */
    public void setValues(long min, long max, long high, long low, long current, long open, long close, long mid, boolean animate) {
        this.minValue = Math.min(min, max);
        this.maxValue = Math.max(min, max);
        this.highValue = clamp(Math.max(high, low), maxValue, minValue);
        this.lowValue = clamp(Math.min(high, low), maxValue, minValue);
        this.openValue = clamp(open, maxValue, minValue);
        this.closeValue = clamp(close, maxValue, minValue);
        this.midValue = mid;
        if (animate) {
            invalidate();
        }
    }
    private void updateBounds() {
        float left = this.getPaddingLeft();
        // Top and bottom are inset by the arrow height so the open and close arrows draw inside
        // the view.
        float top = this.getPaddingTop() + this.downMarker.getBounds().height();
        float right = this.getWidth() - this.getPaddingRight();
        float bottom = this.getHeight() - this.getPaddingBottom() - this.downMarker.getBounds().height();
        this.chartBounds = new RectF(left, top, right, bottom);
    }
    /**
     * Argument order is value, max, min; values outside the range snap to the nearer end.
     */
    private static long clamp(long value, long max, long min) {
        return value > max ? max : (value < min ? min : value);
    }
}
