/*
 * Draws a row of random candlesticks in the style of a price chart. In static mode candleCount
 * candles are generated once on the first draw. In dynamic mode the number shown grows by one
 * every period seconds; when the cycle wraps, the list is cleared and a fresh random series builds
 * up again, with the view redrawing each frame. Each candle opens at the previous one's close, so
 * the series is a continuous random walk kept inside the content height. Candle width is derived
 * from the content width on demand and reset on size changes.
 */
package com.torrador.newsapp.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.torrador.newsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CandleProgressView extends View {
    /**
     * Candle values are pixel heights measured up from the bottom of the content area.
     */
    private final List<Candle> candles = new ArrayList<>();

    /**
     * Null means the width is recomputed on the next draw.
     */
    private Float candleWidth;
    private final Random random = new Random();
    /**
     * The dynamic cycle's phase is measured from construction.
     */
    private final long startTime = SystemClock.elapsedRealtime();

    private Paint upPaint;
    private Paint downPaint;
    private Paint linePaint;

    private int spacing;
    private ProgressMode mode;
    private int candleCount;
    /**
     * Seconds each candle takes to appear in dynamic mode.
     */
    private Float period;

    public CandleProgressView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CandleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CandleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public CandleProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        int upColor, downColor, lineColor;
        float lineWidth;
        int spacing;
        int mode;
        int candleCount;
        float period;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CandleProgressView, 0, 0);
            upColor = typedArray.getColor(6, Color.GREEN);
            downColor = typedArray.getColor(5, Color.RED);
            lineColor = typedArray.getColor(3, Color.WHITE);
            lineWidth = typedArray.getDimensionPixelSize(4, 3);
            spacing = typedArray.getDimensionPixelSize(0, 3);
            // An id that matches no mode resolves to STATIC when configure passes it through
            // fromId.
            mode = typedArray.getInt(2, ProgressMode.STATIC.id);
            candleCount = typedArray.getInt(7, 10);
            period = typedArray.getFloat(1, 5);

            typedArray.recycle();
        } else {
            upColor = Color.GREEN;
            downColor = Color.RED;
            lineColor = Color.WHITE;
            lineWidth = 3;
            spacing = 3;
            mode = ProgressMode.STATIC.id;
            candleCount = 10;
            period = 5f;
        }

        configure(spacing, mode, candleCount, period, upColor, downColor, lineColor, lineWidth);
    }

    private void configure(int spacing, int mode, int candleCount, float period, int upColor, int downColor, int lineColor, float lineWidth) {
        this.spacing = spacing;
        // fromId falls back to STATIC, so mode is never null after configure.
        this.mode = ProgressMode.fromId(mode);
        this.candleCount = candleCount;
        this.period = period;

        upPaint = new Paint();
        upPaint.setStyle(Paint.Style.FILL);
        upPaint.setColor(upColor);
        upPaint.setAntiAlias(true);

        downPaint = new Paint();
        downPaint.setStyle(Paint.Style.FILL);
        downPaint.setColor(downColor);
        downPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        candleWidth = null;
    }

    private void addCandle() {
        // The first candle opens at half the content height, using integer division, so 101 gives
        // 50.
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float open;
        if (candles.size() == 0) {
            open = h / 2;
        } else {
            open = candles.get(candles.size() - 1).close;
        }
        // High rises by at most a third of the height and never past the top: open 50 with h 100
        // allows up to min(50, 33.3).
        float high = open + (random.nextFloat() * Math.min(h - open, h / 3F));
        // Low likewise falls at most a third of the height and never below 0.
        float low = open - (random.nextFloat() * Math.min(open, h / 3F));
        // Close is a uniform pick between low and high and becomes the next candle's open.
        float close = low + (random.nextFloat() * (high - low));
        candles.add(new Candle(open, high, low, close));
    }


    private void updateCandleWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Gaps are taken out first and the rest split evenly: 300 px content with 10 candles and
        // spacing 3 gives (300 - 27) / 10 = 27.3.
        candleWidth = (float) (width - (candleCount - 1) * spacing) / candleCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (candleWidth == null) {
            updateCandleWidth();
        }
        if (!isInEditMode() && mode != null && mode != ProgressMode.STATIC) {
            // Milliseconds into the current cycle of period * candleCount seconds; the
            // multiplication by 100 here cancels the division by 100 on the next line.
            float time = ((SystemClock.elapsedRealtime() - startTime) % (period * candleCount * 1000F)) * 100F;
            // This works out to ceil(ms into cycle / (period * 1000)), capped at candleCount:
            // period 5 with 10 candles at 12000 ms gives ceil(2.4) = 3, and the start of a cycle
            // gives 0.
            long count = Math.round(Math.min(Math.ceil((time / (period * candleCount * 1000F) * candleCount / 100F)), candleCount));
            // The count only falls when the cycle wraps, so the series is cleared and rebuilt from
            // the middle height.
            if (candles.size() > count) {
                candles.clear();
            }
            while (candles.size() < count) {
                addCandle();
            }

            drawCandles(canvas);
            // Call next frame
            if (!isInEditMode()) {
                postInvalidate();
            }
        } else {
            // Static candles are generated once and kept across redraws.
            if (candles.size() == 0) {
                for (int i = 0; i < candleCount; i++) {
                    addCandle();
                }
            }
            drawCandles(canvas);
        }
    }

    private void drawCandles(Canvas canvas) {
        for (int i = 0; i < candles.size(); i++) {
            Candle candle = candles.get(i);
            // Candle i starts i*(candleWidth+spacing) from the left content edge.
            float left = getPaddingLeft() + i * candleWidth + i * spacing;
            float right = left + candleWidth;
            float cx = (left + right) / 2F;
            // Canvas y grows downward, so each height is subtracted from the content bottom.
            float y = getHeight() - getPaddingBottom();
            // The lower wick runs from low to the bottom of the body and the upper wick from the
            // top of the body to high.
            canvas.drawLine(cx, y - candle.low, cx, y - Math.min(candle.close, candle.open), linePaint);
            canvas.drawLine(cx, y - Math.max(candle.close, candle.open), cx, y - candle.high, linePaint);
            // A falling candle uses downPaint and a rising one upPaint; equal open and close draw
            // a flat line.
            if (candle.close < candle.open) {
                canvas.drawRect(left, y - candle.open, right, y - candle.close, downPaint);
            } else if (candle.close > candle.open) {
                canvas.drawRect(left, y - candle.close, right, y - candle.open, upPaint);
            } else {
                canvas.drawLine(left, y - candle.close, right, y - candle.close, linePaint);
            }
        }
    }

    /**
     * On restore instance state
     *
     * @param state Parcelable state
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        configure(ss.spacing, ss.modeId, ss.candleCount, ss.period, ss.upColor, ss.downColor, ss.lineColor,
                ss.lineWidth);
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

        ss.spacing = spacing;
        // Only settings are saved; the random candles are not.
        ss.modeId = mode.id;
        ss.candleCount = candleCount;
        ss.period = period;
        ss.upColor = upPaint.getColor();
        ss.downColor = downPaint.getColor();
        ss.lineColor = linePaint.getColor();
        ss.lineWidth = linePaint.getStrokeWidth();

        return ss;
    }

    /**
     * Pixel heights above the content bottom; by construction low <= open, close <= high.
     */
    public class Candle {
        float open;
        float close;
        float high;
        float low;

        Candle(float open, float high, float low, float close) {
            this.open = open;
            this.high = high;
            this.low = low;
            this.close = close;
        }
    }

    public enum ProgressMode {
        STATIC(0),
        DYNAMIC(1);

        int id;

        ProgressMode(int id) {
            this.id = id;
        }

        /**
         * Ids that match no mode return STATIC.
         */
        static ProgressMode fromId(int id) {
            for (ProgressMode type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return STATIC;
        }
    }

    private static class SavedState extends BaseSavedState {
        int spacing;
        int modeId;
        int candleCount;
        float period;
        int upColor, downColor, lineColor;
        float lineWidth;


        @Override
        public void writeToParcel(Parcel out, int flags) {
            // A Parcel is read back in write order, so this sequence must match the Parcel
            // constructor.
            super.writeToParcel(out, flags);
            out.writeInt(spacing);
            out.writeInt(modeId);
            out.writeInt(candleCount);
            out.writeFloat(period);
            out.writeInt(upColor);
            out.writeInt(downColor);
            out.writeInt(lineColor);
            out.writeFloat(lineWidth);
        }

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
            spacing = in.readInt();
            modeId = in.readInt();
            candleCount = in.readInt();
            period = in.readFloat();
            upColor = in.readInt();
            downColor = in.readInt();
            lineColor = in.readInt();
            lineWidth = in.readFloat();
        }
    }
}
