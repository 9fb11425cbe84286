/*
 * Draws a half-circle gauge. The upper half of a circle is split into equal coloured step arcs, a
 * needle points at the middle of the step chosen by value, and optional labels sit just outside
 * each step. Settings come from XML attributes or fixed defaults through readAttributes into
 * configure, and configure also rebuilds the paints when saved state is restored. Geometry is
 * computed lazily: setting arcRect to null (a size change, setValue or setStepColors) makes the
 * next onDraw call updateBounds first. Outside edit mode every onDraw posts another invalidate, so
 * the needle's small wobble keeps moving.
 */
package com.torrador.newsapp.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.ViewUtils;

public class AwesomeGaugeView extends View {
    private Paint needlePaint;
    private Paint arcPaint;
    private TextPaint labelPaint;

    /**
     * onDraw and the label loop index this from 0 to stepCount - 1, so it must hold at least
     * stepCount entries.
     */
    private int[] stepColors;
    private int stepCount;
    /**
     * Zero-based step the needle aims at; nothing clamps it, so values outside 0..stepCount - 1
     * aim the needle past the ends of the arc.
     */
    private int value;
    private String[] stepLabels;
    private int labelTextSize;

    /**
     * Filled by updateBounds; arcRect is a box twice as wide as it is tall, with the needle pivot
     * at the middle of its bottom edge, and arcBounds is the same box extended down by its own
     * height, the full oval drawArc needs; a null arcRect means the geometry is stale.
     */
    private Rect labelBounds;
    private RectF arcRect, arcBounds;

    /**
     * Time origin for the needle wobble; updateBounds resets it, so the wobble restarts from zero
     * phase whenever the geometry is rebuilt.
     */
    private long startTime;

    public AwesomeGaugeView(Context context) {
        super(context);
        readAttributes(context, null, 0, 0);
    }

    public AwesomeGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public AwesomeGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    public AwesomeGaugeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Read attributes from XML or set default
     *
     * @param context  Context
     * @param attrs    Attributes
     * @param defStyle Default style
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Collected as locals on both the XML path and the default path, then handed to configure
        // in one call.
        int needleColor;
        float needleWidth;
        int value;
        int stepCount;
        int[] stepColors;
        float arcWidth;
        String[] stepLabels;
        int labelTextSize;
        // With no AttributeSet the styled attributes are not read and fixed defaults are used,
        // including three steps coloured red, gray and green.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AwesomeGaugeView,
                    defStyle, defStyleRes);
            needleColor = typedArray.getColor(1, Color.BLACK);
            needleWidth = typedArray.getDimensionPixelSize(2, 12);
            value = typedArray.getInt(0, 1);
            stepCount = typedArray.getInt(5, 3);
            arcWidth = typedArray.getDimensionPixelSize(8, 12);
            // -1 marks an unset resource; the labels stay null and updateBounds reserves no room
            // for them.
            int labelsResId = typedArray.getResourceId(7, -1);
            stepLabels = null;
            if (labelsResId != -1) {
                stepLabels = typedArray.getResources().getStringArray(labelsResId);
            }
            labelTextSize = typedArray.getDimensionPixelSize(6, 12);

            int arcColor = typedArray.getColor(3, Color.YELLOW);
            int stepColorsResId = typedArray.getResourceId(4, -1);
            // The colour array is fitted to exactly stepCount entries: extra resource colours are
            // dropped and missing ones take arcColor, so two colours with stepCount 3 give {c0,
            // c1, arcColor}.
            if (stepColorsResId != -1) {
                int[] stepColorsTmp = typedArray.getResources().getIntArray(stepColorsResId);
                stepColors = new int[stepCount];
                for (int i = 0; i < stepCount; i++) {
                    if (i < stepColorsTmp.length) {
                        stepColors[i] = stepColorsTmp[i];
                    } else {
                        stepColors[i] = arcColor;
                    }
                }
            } else {
                // Without a colour array every step uses the single arc colour.
                stepColors = new int[stepCount];
                for (int i = 0; i < stepCount; i++) {
                    stepColors[i] = arcColor;
                }
            }

            typedArray.recycle();
        } else {
            needleColor = Color.BLACK;
            value = 1;
            stepCount = 3;
            stepColors = new int[]{Color.RED, Color.GRAY, Color.GREEN};
            arcWidth = 12;
            stepLabels = null;
            labelTextSize = 12;
            needleWidth = 12;
        }

        configure(needleColor, needleWidth, value, stepCount, arcWidth, stepColors, stepLabels, labelTextSize);
    }

    /**
     * Configure view
     *
     * @param needleColor  Needle color
     * @param needleWidth  Needle width
     * @param value        Current value
     * @param stepCount    Number of steps
     * @param stepColors   Step colors
     * @param arcWidth     Arc level width
     * @param stepLabels   Step labels
     * @param labelSize    Step label text size
     */
    private void configure(int needleColor, float needleWidth, int value, int stepCount, float arcWidth,
                           int[] stepColors, String[] stepLabels, int labelSize) {
        // Both paints use round caps; the rounded ends that stick out past each step arc are why
        // onDraw trims every arc by an angular pad.
        needlePaint = new Paint();
        needlePaint.setStyle(Paint.Style.STROKE);
        needlePaint.setColor(needleColor);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        needlePaint.setStrokeWidth(needleWidth);
        needlePaint.setAntiAlias(true);
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // Only a starting colour; onDraw sets each step's colour before drawing it.
        arcPaint.setColor(Color.BLACK);
        arcPaint.setAntiAlias(true);

        this.stepColors = stepColors;
        this.value = value;
        this.stepCount = stepCount;
        this.stepLabels = stepLabels;
        this.labelTextSize = labelSize;

        labelPaint = new TextPaint();
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(Color.BLACK);
        // Centre alignment lets onDraw draw each label at x = 0 after translating the canvas to
        // the label's anchor point.
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(this.labelTextSize);
        labelPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (arcRect == null) {
            updateBounds();
        }
        // pad is the angle in degrees whose sine is the arc stroke width over the arc radius; for
        // example, a 12 px stroke on a 200 px wide arcRect (radius 100) gives asin(0.12), about
        // 6.9 degrees.
        float pad = (float) (Math.asin(arcPaint.getStrokeWidth() / (arcRect.width() / 2D)) * 180D / Math.PI) * 1F;
        for (int i = 0; i < stepCount; i++) {
            int color = stepColors[i];
            arcPaint.setColor(color);
            // Canvas angles grow clockwise with y pointing down, so 180 is the left end and the
            // steps fill the top half up to 360. With 3 steps and a pad of 6.9, step 0 starts at
            // 186.9 and sweeps 60 - 13.8 = 46.2 degrees.
            canvas.drawArc(arcBounds, 180F + ((180F * i) / stepCount) + pad, (180F / stepCount) - (pad * 2F), false, arcPaint);
        }
        // Aims at the middle of step value: with stepCount 3 and value 1 the angle is 180 + 180 *
        // 1.5 / 3 = 270, straight up.
        float angle = 180F + ((180F * (value + 0.5F)) / stepCount);
        // Adds a sine wobble of up to plus or minus pad degrees; sin(t / 500) repeats every 2 * pi
        // * 500 ms, about 3.1 s.
        angle += Math.sin((SystemClock.elapsedRealtime() - startTime) / 500F) * pad;
        // At 0.9 of the arc radius the needle tip stays inside the arc; cx, cy is the circle
        // centre at the middle of arcRect's bottom edge.
        float radius = (arcRect.width() / 2F) * 0.9F, cx = arcRect.left + (arcRect.width() / 2F), cy = arcRect.bottom;
        float endX = cx + ((float) Math.cos(angle * Math.PI / 180D) * radius);
        float endY = cy + ((float) Math.sin(angle * Math.PI / 180D) * radius);
        canvas.drawLine(arcRect.left + (arcRect.width() / 2F), arcRect.bottom, endX, endY, needlePaint);

        // Covers the needle's pivot with a circle sized from the needle width.
        canvas.drawCircle(arcRect.centerX(), arcRect.bottom, needlePaint.getStrokeWidth() / 2F, needlePaint);
        if (stepLabels != null) {
            for (int i = 0; i < stepCount; i++) {
                // Steps beyond the end of the label array get no label.
                if (stepLabels.length > i) {
                    String label = stepLabels[i];
                    int color = stepColors[i];
                    labelPaint.setColor(color);
                    float startAngle = 180F + ((180F * i) / stepCount);
                    float endAngle = startAngle + (180F / stepCount);
                    startAngle += pad;
                    endAngle -= pad;
                    float midAngle = startAngle + ((endAngle - startAngle) / 2F);
                    float w = 0, h = labelBounds.height();
                    // The label radius places the text baseline past the arc by the stroke width,
                    // plus half the text height less the descent below the baseline
                    // (labelBounds.bottom).
                    radius = (arcRect.width() / 2F) + (h / 2F) - labelBounds.bottom + arcPaint.getStrokeWidth();
                    // save and restore keep each label's translate and rotate from leaking into
                    // later labels and the next frame.
                    canvas.save();
                    endX = cx + ((float) Math.cos(midAngle * Math.PI / 180D) * radius);
                    endY = cy + ((float) Math.sin(midAngle * Math.PI / 180D) * radius);
                    // Translating and then rotating by midAngle+90 lays the baseline along the
                    // tangent. At the top (270) this is 360, so the text is horizontal.
                    canvas.translate(endX, endY);
                    canvas.rotate(midAngle + 90);
                    canvas.drawText(label, w, 0, labelPaint);
                    canvas.restore();
                }
            }
        }

        // Outside the layout editor each draw requests another one, so the view redraws frame
        // after frame to animate the wobble.
        if (!isInEditMode()) {
            // Call next frame
            postInvalidate();
        }
    }

    /**
     * On restore instance state
     *
     * @param state Parcelable state
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The saved values go back through configure, which rebuilds all three paints.
        configure(ss.needleColor, ss.needleWidth, ss.value, ss.stepCount, ss.arcWidth, ss.stepColors,
                ss.stepLabels, ss.labelTextSize);
        requestLayout();
        invalidate();
    }

    /**
     * On save instance state
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.needleColor = needlePaint.getColor();
        ss.needleWidth = needlePaint.getStrokeWidth();
        ss.value = value;
        ss.stepCount = stepCount;
        ss.arcWidth = arcPaint.getStrokeWidth();
        // stepColorCount tells the parcel whether a colour array follows; a null array is recorded
        // as 0.
        ss.stepColorCount = stepColors == null ? 0 : stepColors.length;
        ss.stepColors = stepColors;
        ss.stepLabels = stepLabels;
        ss.labelTextSize = labelTextSize;

        return ss;
    }

    /**
     * On size changed
     *
     * @param w    New width
     * @param h    New height
     * @param oldw Old width
     * @param oldh Old height
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping arcRect makes the next onDraw fit the geometry to the new size.
        arcRect = null;
    }

    /**
     * Update bounds after setting new value
     */
    private void updateBounds() {
        labelBounds = new Rect();
        // Measuring "yI" gives a height that covers both ascender and descender; onDraw reuses
        // labelBounds to place the labels.
        labelPaint.getTextBounds("yI", 0, 2, labelBounds);
        // The margin reserved for labels is the text height plus the arc stroke plus 3 dp.
        float pad = labelBounds.height() + arcPaint.getStrokeWidth() + ViewUtils.dpToPxFloat(getResources(), 3);
        float x = getPaddingLeft();
        float y = getPaddingTop();
        float w = getWidth() - getPaddingRight();
        float h = getHeight() - getPaddingBottom();
        // Only the left, top and right sides are inset, because labels sit around the upper
        // half-circle and the bottom edge holds the pivot.
        if (stepLabels != null) {
            x += pad;
            y += pad;
            w -= pad;
        }
        float cx = (x + w) / 2F;
        float cy = (y + h) / 2F;
        // Fits the largest box that is twice as wide as it is tall, since a half circle of radius
        // r needs 2r by r. Content of 400 x 100 is wider than that, so hd = 100 and the box is 200
        // x 100 centred horizontally; content of 200 x 300 is taller, so wd = 100 and the box is
        // 200 x 100 centred vertically.
        if (w - x == 2 * (h - y)) {
            arcRect = new RectF(x, y, w, h);
        } else if (w - x > 2 * (h - y)) {
            float hd = (h - y);
            arcRect = new RectF(cx - hd, y, cx + hd, h);
        } else {
            float wd = (w - x) / 2F;
            arcRect = new RectF(x, cy - wd / 2, w, cy + wd / 2);
        }
        arcBounds = new RectF(arcRect.left, arcRect.top, arcRect.right, arcRect.bottom + arcRect.height());
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Set a new array of step colors
     *
     * @param colors New color array
     */
    public void setStepColors(int[] colors) {
        // The array needs at least stepCount entries; nulling arcRect also restarts the wobble.
        stepColors = colors;
        arcRect = null;
        invalidate();
    }

    /**
     * Set label font
     *
     * @param typeface Font
     */
    public void setStepLabelTypeface(Typeface typeface) {
        // Affects the labels from the next draw onward.
        labelPaint.setTypeface(typeface);
    }

    /**
     * Set step label array
     *
     * @param stepLabels Step labels
     */
    public void setStepLabels(String[] stepLabels) {
        // Labels are read on each draw; the room that updateBounds reserves for them is recomputed
        // only when arcRect is next reset.
        this.stepLabels = stepLabels;
    }

    /**
     * Set new value
     *
     * @param value New value
     */
    public void setValue(int value) {
        // Nulling arcRect rebuilds the geometry on the next draw and restarts the wobble around
        // the new position.
        this.value = value;
        arcRect = null;
        invalidate();
    }

    /**
     * Instance state
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    private static class SavedState extends BaseSavedState {
        int needleColor;
        float needleWidth;
        int value;
        int stepCount;
        int stepColorCount;
        int[] stepColors;
        float arcWidth;
        String[] stepLabels;
        int labelTextSize;


        // A Parcel is read back in write order, so this sequence must match the Parcel constructor
        // field for field.
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(needleColor);
            out.writeFloat(needleWidth);
            out.writeInt(value);
            out.writeInt(stepCount);
            out.writeFloat(arcWidth);
            out.writeInt(stepColorCount);
            // The array is written only when the count is positive; the reader applies the same
            // test to the same count.
            if (stepColorCount > 0) {
                out.writeIntArray(stepColors);
            }
            out.writeStringArray(stepLabels);
            out.writeInt(labelTextSize);
        }

        // Parcelable requires this static CREATOR; the framework uses it to rebuild the state.
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            needleColor = in.readInt();
            needleWidth = in.readFloat();
            value = in.readInt();
            stepCount = in.readInt();
            arcWidth = in.readFloat();
            stepColorCount = in.readInt();
            if (stepColorCount > 0) {
                // readIntArray fills an existing array, so it is preallocated with the count
                // written before it.
                stepColors = new int[stepColorCount];
                in.readIntArray(stepColors);
            }
            // createStringArray pairs with writeStringArray and gives back null when a null array
            // was written.
            stepLabels = in.createStringArray();
            labelTextSize = in.readInt();
        }
    }
}
