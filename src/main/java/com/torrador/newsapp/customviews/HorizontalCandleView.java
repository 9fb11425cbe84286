/*
 * Draws a horizontal range bar: the span from lowValue to highValue fills the inner width, a body
 * between bodyLowValue and bodyHighValue is coloured by which side of the pivot it lies on, and
 * two triangle markers sit above and below the bar, each with its value and its percent change
 * from the pivot. The constructors read XML attributes or built-in defaults in initFromAttributes,
 * which hands everything to initializeView, which then calls setValues. onDraw lazily builds and
 * caches the bar rectangle and the text strings with their bounds. onSizeChanged, setValues and
 * setTypeface clear those caches. SavedState carries every setting across recreation and feeds
 * initializeView again on restore.
 */
package com.torrador.newsapp.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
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
import com.torrador.newsapp.common.NumberFormatter;
import com.torrador.newsapp.common.ViewUtils;
import com.torrador.newsapp.logging.AppLogger;

public class HorizontalCandleView extends View {

    private Paint upPaint;
    private Paint downPaint;
    private Paint wickPaint;
    private Paint textPaint;
    private Paint upTextPaint;
    private Paint downTextPaint;
    private Float lineGap;
    private Float textPadding;
    /**
     * One ShapeDrawable serves both the top and the bottom marker, so onDraw sets its paint colour
     * and bounds just before each draw.
     */
    private Drawable triangleMarker;
    /**
     * Shared by both body ends; onDraw moves its bounds for each end, and because its width is
     * even the size survives each move.
     */
    private Drawable circleMarker;
    private Float triangleSize;
    
    /**
     * Null until the first onDraw builds it, and set back to null by onSizeChanged so the next
     * draw uses the new size.
     */
    private RectF baseRect;
    private String topLabelText;
    private String topPercentText;
    private String bottomPercentText;
    /**
     * The four bounds rects double as cache flags: when they are null, onDraw calls
     * updateTextBounds to rebuild the label and percent strings from the current values.
     */
    private Rect topLabelBounds;
    private Rect topPercentBounds;
    private Rect bottomPercentBounds;
    /**
     * The marker colours are kept here only so onSaveInstanceState can write them; drawing uses
     * the drawables built from them.
     */
    private Integer markerFillColor;
    private Integer markerStrokeColor;

    private Integer topTriangleColor;

    private Integer bottomTriangleColor;

    /**
     * After setValues, lowValue <= bodyLowValue <= bodyHighValue <= highValue, and both marker
     * values lie in low..high; pivotValue is not clamped, and 0 means "use the low/high midpoint".
     */
    private long lowValue;

    private long highValue;

    private long bodyHighValue;

    private long bodyLowValue;

    private long markerTopValue;

    private long markerBottomValue;

    private long pivotValue;

    private String bottomLabelText;

    private Rect bottomLabelBounds;

    /**
     * Builds every paint and drawable from the given style values, then stores the values through
     * setValues. It runs at construction and again on state restore, so it must work on a view
     * that is already set up.
     */
    private void initializeView(int upColor, int downColor, int wickColor, float wickWidth, int textColor, float textSize, int markerFillColor, int markerStrokeColor, int bottomTriangleColor, int topTriangleColor, float triangleParam, float textPaddingParam, long lowValue, long highValue, long bodyHighValue, long bodyLowValue, long markerTopValue, long markerBottomValue, long pivotValue) {
        AppLogger.logWarning("HorizontalCandleView initializeView");
        // Existing paints are reused and only restyled, so a restore changes the colours in place;
        // the drawables below are recreated on every call.
        if (upPaint == null) {
            upPaint = new Paint();
        }
        upPaint.setStyle(Paint.Style.FILL);
        upPaint.setColor(upColor);
        upPaint.setAntiAlias(true);
        if (downPaint == null) {
            downPaint = new Paint();
        }
        downPaint.setStyle(Paint.Style.FILL);
        downPaint.setColor(downColor);
        downPaint.setAntiAlias(true);
        if (textPaint == null) {
            textPaint = new Paint();
        }
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        if (downTextPaint == null) {
            downTextPaint = new Paint();
        }
        downTextPaint.setStyle(Paint.Style.FILL);
        downTextPaint.setColor(downColor);
        downTextPaint.setAntiAlias(true);
        downTextPaint.setTextSize(textSize);

        if (upTextPaint == null) {
            upTextPaint = new Paint();
        }
        upTextPaint.setStyle(Paint.Style.FILL);
        upTextPaint.setColor(upColor);
        upTextPaint.setAntiAlias(true);
        upTextPaint.setTextSize(textSize);
        // The wick width is stored as lineGap and also sizes the circle marker below.
        lineGap = wickWidth;
        if (wickPaint == null) {
            wickPaint = new Paint();
        }
        wickPaint.setStyle(Paint.Style.FILL);
        wickPaint.setColor(wickColor);
        wickPaint.setAntiAlias(true);
        this.textPadding = textPaddingParam;
        // Example: a 10px wick width gives a size of 12, bounds of -7..7 (a 14px circle) and a
        // stroke of (int)3.6 = 3px.
        float circleMarkerSize = wickWidth * 1.2f;
        Drawable markerDrawable = new GradientDrawable();
        ((GradientDrawable)markerDrawable).setShape(GradientDrawable.OVAL);
        ((GradientDrawable)markerDrawable).setColor(markerFillColor);
        ((GradientDrawable)markerDrawable).setStroke((int)(circleMarkerSize * 0.30f), markerStrokeColor);
        markerDrawable.setBounds(-(int)(circleMarkerSize*0.6f), -(int)(circleMarkerSize*0.6f), (int)(circleMarkerSize * 0.6f), (int)(circleMarkerSize*0.6f));
        circleMarker = markerDrawable;
        this.markerFillColor = markerFillColor;
        this.markerStrokeColor = markerStrokeColor;
        // The triangle path is laid out in a triangleParam-sized square with its tip at the bottom
        // centre, so the drawable points down. Its bounds run from -size to size, making it 2*size
        // wide and tall; onDraw and onMeasure read that doubled size.
        int triangleSizeInt = (int)triangleParam;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(topTriangleColor);
        paint.setAntiAlias(true);
        Path path = new Path();
        path.moveTo(triangleParam * 0.5f, triangleParam * 1.0f); // Bottom tip
        path.lineTo(triangleParam * 1.0f, triangleParam * 0.0f);  // Top right
        path.lineTo(triangleParam * 0.0f, triangleParam * 0.0f);  // Top left
        path.close(); // Back to the tip
        PathShape ps = new PathShape(path, triangleParam, triangleParam);
        ShapeDrawable d = new ShapeDrawable(ps);
        d.getPaint().set(paint);
        // We have to set the bounds, otherwise it will be invisible
        d.setBounds(-triangleSizeInt, -triangleSizeInt, triangleSizeInt, triangleSizeInt);
        // The paint colour set here is overwritten in onDraw for each marker, so topTriangleColor
        // and bottomTriangleColor are the values that count.
        triangleMarker = d;
        this.bottomTriangleColor = bottomTriangleColor;
        this.topTriangleColor = topTriangleColor;
        this.triangleSize = triangleParam;
        // No redraw is requested because this runs from a constructor or just before
        // onRestoreInstanceState invalidates itself; 0 is passed as the middle marker value.
        this.setValues(lowValue, highValue, bodyHighValue, bodyLowValue, 0, markerTopValue, markerBottomValue, pivotValue, false);
    }

    /**
     * Collects every style value, either from the styled attributes or from fixed defaults, and
     * passes them in one call to initializeView, so both branches must assign every local.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        int mUpColor;
        int mDownColor;
        float mWickWidth;
        int mWickColor;
        float mTextSize;
        int mTextColor;
        float mTextPadding;

        long mLowValue;
        long mHighValue;
        long mBodyHighValue;
        long mBodyLowValue;
        long mMarkerTopValue;
        long mMarkerBottomValue;
        long mPivotValue;

        int markerFillColor;
        int markerStrokeColor;
        int bottomTriangleColor;
        int topTriangleColor;
        float triangleSize;

        if (attrs != null) {
            // The styleable entries are read by raw index, so these numbers must match the
            // attribute order of R.styleable.HorizontalCandleView.
            final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.HorizontalCandleView, 0, 0);
            mUpColor = styledAttributes.getColor(13, Color.GREEN);
            mDownColor = styledAttributes.getColor(12, Color.RED);
            mWickColor = styledAttributes.getColor(7, Color.GRAY);

            mTextColor = styledAttributes.getColor(1, Color.BLACK);
            // Dimensions come back as whole pixels, and the dp defaults are truncated to int
            // first, while the no-attribute branch keeps fractional pixels.
            mTextSize = styledAttributes.getDimensionPixelSize(0, (int) dpToPx(12, context));
            mWickWidth = styledAttributes.getDimensionPixelSize(8, (int) dpToPx(5, context));
            // The marker and triangle colours use getInt rather than getColor, so they must be
            // given as integer values, not colour resource references.
            markerFillColor = styledAttributes.getInt(5, Color.WHITE);
            markerStrokeColor = styledAttributes.getInt(6, Color.BLACK);
            bottomTriangleColor = styledAttributes.getInt(14, Color.WHITE);
            topTriangleColor = styledAttributes.getInt(15, Color.BLACK);
            triangleSize = styledAttributes.getDimensionPixelSize(16, (int) dpToPx(8, context));

            mTextPadding = styledAttributes.getDimensionPixelSize(17, (int) dpToPx(2, context));

            // The default values give low 95, high 105, body 97..103, markers at 98 and 102 and
            // pivot 100, so the body straddles the pivot and both colours show.
            mLowValue = styledAttributes.getInt(11, 95);
            mHighValue = styledAttributes.getInt(10, 105);
            mBodyHighValue = styledAttributes.getInt(4, 103);
            mBodyLowValue = styledAttributes.getInt(9, 97);
            mMarkerTopValue = styledAttributes.getInt(2, 98);
            mMarkerBottomValue = styledAttributes.getInt(3, 102);
            mPivotValue = styledAttributes.getInt(18, 100);

            // The TypedArray must be recycled after the last read and never used again.
            styledAttributes.recycle();
        } else {
            mUpColor = Color.GREEN;
            mDownColor = Color.RED;

            mWickColor = Color.GRAY;
            mWickWidth = dpToPx(5, context);

            mTextColor = Color.BLACK;
            mTextSize = dpToPx(12, context);
            markerFillColor = Color.WHITE;
            markerStrokeColor = Color.BLACK;
            bottomTriangleColor = Color.WHITE;
            topTriangleColor = Color.BLACK;
            triangleSize = dpToPx(8, context);
            mTextPadding = dpToPx(2, context);

            mLowValue = 95;
            mHighValue = 105;
            mBodyHighValue = 103;
            mBodyLowValue= 97;
            mMarkerTopValue = 98;
            mMarkerBottomValue = 102;
            mPivotValue = 100;
        }

        this.initializeView(mUpColor, mDownColor, mWickColor, mWickWidth, mTextColor, mTextSize, markerFillColor, markerStrokeColor, bottomTriangleColor, topTriangleColor, triangleSize, mTextPadding, mLowValue, mHighValue, mBodyHighValue, mBodyLowValue, mMarkerTopValue, mMarkerBottomValue, mPivotValue);
    }

    /**
     * Low and high are ordered with min/max, and so are the two body ends. The body and marker
     * values are then clamped into low..high; clampValue checks the max argument first. Example:
     * low 90, high 110, body (120, 95) gives bodyHigh 110 and bodyLow 95. The pivot is stored
     * unclamped.
     */
    public void setValues(long pLow, long pHigh, long pBodyHigh, long pBodyLow, long markerMiddleValue, long pMarkerTopValue, long pMarkerBottomValue, long pivotValue, boolean doRedraw) {
        lowValue = Math.min(pLow, pHigh);
        highValue = Math.max(pLow, pHigh);

        bodyHighValue = clampValue(Math.max(pBodyHigh, pBodyLow), highValue, lowValue);
        bodyLowValue = clampValue(Math.min(pBodyHigh, pBodyLow), highValue, lowValue);
        markerTopValue = clampValue(pMarkerTopValue, highValue, lowValue);
        markerBottomValue = clampValue(pMarkerBottomValue, highValue, lowValue);

        this.pivotValue = pivotValue;

        //TEXT
        bottomLabelBounds = null;
        // Clearing the bounds makes the next onDraw rebuild both labels and percents from the new
        // values; baseRect is not cleared because only the values changed, not the size.
        topLabelBounds = null;
        bottomPercentBounds = null;
        topPercentBounds = null;

        // Callers that change values on a visible view pass true, so the view redraws without a
        // separate invalidate call.
        if (doRedraw) {
            invalidate();
        }
    }

    /**
     * Builds the label and percent strings for both markers and measures them. onDraw calls it
     * when the top or bottom bounds are null, and it fills all four at once.
     */
    private void updateTextBounds() {
        bottomLabelText = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(markerBottomValue));
        bottomLabelBounds = new Rect();
        textPaint.getTextBounds(bottomLabelText, 0, bottomLabelText.length(), bottomLabelBounds);

        topLabelText = NumberFormatter.localizeDigits(NumberFormatter.formatNumber(markerTopValue));
        topLabelBounds = new Rect();
        textPaint.getTextBounds(topLabelText, 0, topLabelText.length(), topLabelBounds);

        // A zero pivot falls back to (high+low)/2 in long arithmetic, or to 1 if that sum is zero,
        // so the percent division never divides by zero. Example: low 95, high 106 gives 100.
        double pivotValueInner = (double) (this.pivotValue == 0 ? ((highValue+lowValue) != 0 ? (highValue+lowValue)/2 : 1) : this.pivotValue);

        // Percent change from the pivot, rounded to two places. Example: bottom marker 102, pivot
        // 100 gives (102-100)/100*100 = 2.0; top marker 98 gives -2.0.
        double diffValue = (markerBottomValue - pivotValueInner) / pivotValueInner * 100.0;
        diffValue = NumberFormatter.round(diffValue, 2);
        // The sign is added by hand and the magnitude is formatted from the absolute value, so the
        // minus sign goes inside the parentheses before the digits.
        String persianSymbol = diffValue < 0 ? "-" : "";
        bottomPercentText = NumberFormatter.localizeDigits("(" + persianSymbol + NumberFormatter.formatDecimal(Math.abs(diffValue)) + ")");
        bottomPercentBounds = new Rect();
        // The width is measured with a trailing space added, which leaves a gap after the percent
        // text when onDraw places it.
        downTextPaint.getTextBounds(bottomPercentText + " ", 0, bottomPercentText.length() + 1, bottomPercentBounds);

        diffValue = (markerTopValue - pivotValueInner) / pivotValueInner * 100.0;
        diffValue = NumberFormatter.round(diffValue, 2);
        persianSymbol = diffValue < 0 ? "-" : "";
        topPercentText = NumberFormatter.localizeDigits("(" + persianSymbol + NumberFormatter.formatDecimal(Math.abs(diffValue)) +")");
        topPercentBounds = new Rect();
        downTextPaint.getTextBounds(topPercentText + " ", 0, topPercentText.length() + 1, topPercentBounds);
    }

    /**
     * The bar rectangle is the padded area with one triangle height taken off the top and the
     * bottom, which leaves room for the markers drawn outside it.
     */
    private void calculateBaseRect() {
        AppLogger.logWarning("HorizontalCandleView calculateBaseRect");
        float left = getPaddingLeft();
        float top = getPaddingTop() + triangleMarker.getBounds().height();;
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom() - triangleMarker.getBounds().height();

        baseRect = new RectF(left, top, right, bottom);
    }

    /**
     * Chooses the percent text colour: equal to the pivot (or to the integer midpoint when the
     * pivot is 0) uses the neutral text paint, above it the up paint, below it the down paint.
     */
    private Paint paintForValue(long value) {
        long valueInner = this.pivotValue == 0 ? ((highValue+lowValue)/2) : this.pivotValue;
        if (value == valueInner) {
            return textPaint;
        } else if (value > valueInner) {
            return upTextPaint;
        } else {
            return downTextPaint;
        }
    }

    /** Public Methods */

    public void setTypeface(Typeface typeface) {
        // Applies to all three text paints and clears the cached bounds, because the glyph widths
        // change and the text positions depend on them.
        AppLogger.logWarning("HorizontalCandleView setTypeface");
        this.textPaint.setTypeface(typeface);
        this.upTextPaint.setTypeface(typeface);
        this.downTextPaint.setTypeface(typeface);
        bottomLabelBounds = null;
        topLabelBounds = null;
        topPercentBounds = null;
        bottomPercentBounds = null;
        invalidate();
    }

    /**
     * Each constructor goes through initFromAttributes, so the paints and drawables exist before
     * any measure or draw.
     */
    public HorizontalCandleView(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public HorizontalCandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public HorizontalCandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    public HorizontalCandleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFromAttributes(context, attrs);
    }

    /** Overrides */

    @Override
    protected void onDraw(Canvas canvas) {
        // Built here, not in onSizeChanged, so getWidth and getHeight hold the laid-out size.
        if (baseRect == null) {
            calculateBaseRect();
        }

        AppLogger.logWarning("HorizontalCandleView onDraw " + baseRect.toShortString());

        // Values map to x as left + (value - low) / (high - low) * width. Example: width 200, left
        // 0, low 95, high 105 puts 97 at 40 and 103 at 160.
        float cumulativeWidth = baseRect.width();

        float left = baseRect.left;
        float right = baseRect.right;
        float top = baseRect.top;
        float bottom = baseRect.bottom;
        float centerX = (left + right) / 2;
        float centerY = (bottom + top) / 2;
        float wickWidth = ViewUtils.dpToPxFloat(getResources(), 1);
        AppLogger.logWarning("HorizontalCandleView canvas.drawRect " + (centerX - 5.0f) + " - " + (top - 5.0f) + " - " + (centerX + 5.0f) + " - " + (bottom + 5.0f));
        // The thin line through the bar's centre is 2dp wide and extends 2dp above and below the
        // bar; the rounded rectangle drawn next goes over it with the same paint.
        canvas.drawRect(centerX - wickWidth, top - (2 * wickWidth), centerX + wickWidth, bottom + (2 * wickWidth), wickPaint);

        AppLogger.logWarning("HorizontalCandleView canvas.drawRoundRect");
        // A corner radius of half the height gives fully round ends.
        canvas.drawRoundRect(baseRect, baseRect.height() / 2, baseRect.height() / 2, wickPaint);

        AppLogger.logWarning("HorizontalCandleView " + textPaint.getTypeface() + " - " + upTextPaint.getTypeface());

        /* Body and circle markers */
        int circleMarkerWidth = circleMarker.getBounds().width();
        int circleMarkerHeight = circleMarker.getBounds().height();
        // Math.max(..., 1) keeps the divisor at 1 or more when high equals low, in which case
        // every value sits at the left edge.
        int leftCandleBodyPosition = (int) ((float)(bodyLowValue - lowValue) / Math.max(highValue - lowValue, 1) * cumulativeWidth + left);
        int rightCandleBodyPosition = (int) ((float)(bodyHighValue - lowValue) / Math.max(highValue - lowValue, 1) * cumulativeWidth + left);

        // A body with zero width draws nothing. Since setValues keeps the body within low..high,
        // unequal body ends imply high > low, so the unguarded division by (high - low) for middle
        // is safe.
        if (bodyLowValue != bodyHighValue) {
            long pivotValueInner = this.pivotValue == 0 ? ((highValue+lowValue)/2) : this.pivotValue;
            int middle = (int) (left + (double)(pivotValueInner - lowValue) / (highValue - lowValue) * cumulativeWidth);

            // The body is all up-coloured if it starts at or above the pivot, all down-coloured if
            // it ends at or below it, and otherwise split at the pivot's x. With the defaults it
            // is split at middle = 100.
            if (bodyLowValue >= pivotValueInner) {
                canvas.drawRect(leftCandleBodyPosition, top, rightCandleBodyPosition, bottom, upPaint);
            } else if (bodyHighValue <= pivotValueInner) {
                canvas.drawRect(leftCandleBodyPosition, top, rightCandleBodyPosition, bottom, downPaint);
            } else {
                canvas.drawRect(middle, top, rightCandleBodyPosition, bottom, upPaint);
                canvas.drawRect(leftCandleBodyPosition + 1, top, middle, bottom, downPaint);
            }
        }

        Drawable tmpRef = circleMarker;
        // A circle is always drawn at the body's low end; the second one is skipped when both ends
        // are at the same x.
        tmpRef.setBounds(leftCandleBodyPosition - circleMarkerWidth /2, (int) (centerY - circleMarkerHeight /2), leftCandleBodyPosition + circleMarkerWidth /2, (int) (centerY + circleMarkerHeight /2));
        tmpRef.draw(canvas);
        if (bodyLowValue != bodyHighValue) {
            tmpRef = circleMarker;
            tmpRef.setBounds(rightCandleBodyPosition - circleMarkerWidth/2, (int) (centerY - circleMarkerHeight / 2), rightCandleBodyPosition + circleMarkerWidth/2, (int) (centerY + circleMarkerHeight / 2));
            tmpRef.draw(canvas);
        }


        /* Marker lines */
        int markerTopPosition = (int) (left + (float)(markerTopValue - lowValue) / Math.max(highValue - lowValue, 1) * cumulativeWidth);
        // Marker x positions use the same mapping and divide-by-zero guard as the body ends.
        int markerBottomPosition = (int) (left + (float)(markerBottomValue - lowValue) / Math.max(highValue - lowValue, 1) * cumulativeWidth);
        int triangleMarkerWidth = triangleMarker.getBounds().width();
        int triangleMarkerHeight = triangleMarker.getBounds().height();

        tmpRef = triangleMarker;
        ((ShapeDrawable) tmpRef).getPaint().setColor(topTriangleColor);
                    tmpRef.setBounds(markerTopPosition-triangleMarkerWidth/2, (int) (top-triangleMarkerHeight), markerTopPosition+triangleMarkerWidth/2, (int) top);
        tmpRef.draw(canvas);

        // The first draw after setValues or setTypeface rebuilds the texts here before their
        // widths are used.
        if (topLabelBounds == null) {
            updateTextBounds();
        }
        // Text goes to the right of the triangle by default: the label after one padding, then the
        // percent after one more padding.
        int topLabelTextLeft = markerTopPosition+triangleMarkerWidth/2 + textPadding.intValue();
        int topPercentTextLeft = markerTopPosition+triangleMarkerWidth/2 + textPadding.intValue() + topLabelBounds.width() + textPadding.intValue();
        // If the label and percent would run past the content width, both move to the left of the
        // triangle, the percent furthest left.
        if ((topLabelTextLeft + topLabelBounds.width() + topPercentBounds.width()) > (getWidth() - getPaddingLeft() - getPaddingRight())) {
            topPercentTextLeft = markerTopPosition-triangleMarkerWidth/2  - textPadding.intValue() - topLabelBounds.width() - textPadding.intValue() - topPercentBounds.width();
            topLabelTextLeft = markerTopPosition-triangleMarkerWidth/2  - textPadding.intValue() - topLabelBounds.width();
        }
        // The baseline is set above the bar by the label height plus padding, minus the descent,
        // so the text sits above the triangle row.
        canvas.drawText(topLabelText, topLabelTextLeft, top - topLabelBounds.height() - textPadding.intValue() + textPaint.descent(), textPaint);
        canvas.drawText(topPercentText, topPercentTextLeft, top - topLabelBounds.height() - textPadding.intValue() + textPaint.descent(), paintForValue(markerTopValue));

        tmpRef = triangleMarker;
        // The same drawable takes the bottom position and colour next, so the top marker must
        // already have been drawn.
        tmpRef.setBounds(markerBottomPosition-triangleMarkerWidth/2, (int) bottom, markerBottomPosition+triangleMarkerWidth/2, (int) (bottom+triangleMarkerHeight));
        ((ShapeDrawable) tmpRef).getPaint().setColor(bottomTriangleColor);
        // Rotating 180 degrees about the marker's point on the bottom edge and then translating by
        // minus the height puts the drawable back in the band from bottom to bottom+height,
        // flipped so its tip points up at the bar.
        canvas.save();
        canvas.rotate(180, markerBottomPosition, bottom);
        canvas.translate(0, -triangleMarkerHeight);
        tmpRef.draw(canvas);
        canvas.restore();

        // This does not run if the top check already rebuilt the texts, since updateTextBounds
        // fills the bottom bounds too.
        if (bottomLabelBounds == null) {
            updateTextBounds();
        }
        // Same right-then-left placement rule as the top marker.
        int bottomLabelTextLeft = markerBottomPosition+triangleMarkerWidth/2 + textPadding.intValue();
        int bottomPercentTextLeft = markerBottomPosition+triangleMarkerWidth/2 + textPadding.intValue() + bottomLabelBounds.width() + textPadding.intValue();
        if ((bottomLabelTextLeft + bottomLabelBounds.width() + bottomPercentBounds.width()) > (getWidth() - getPaddingRight() - getPaddingLeft())) {
            bottomPercentTextLeft = markerBottomPosition-triangleMarkerWidth/2  - textPadding.intValue() - bottomLabelBounds.width() - textPadding.intValue() - bottomPercentBounds.width();
            bottomLabelTextLeft = markerBottomPosition-triangleMarkerWidth/2  - textPadding.intValue() - bottomLabelBounds.width();
        }

        // The ascent is negative, so subtracting it puts the baseline one text height plus padding
        // below the bar's bottom edge.
        canvas.drawText(bottomLabelText, bottomLabelTextLeft, bottom + textPadding.intValue() - textPaint.ascent(), textPaint);
        canvas.drawText(bottomPercentText, bottomPercentTextLeft, bottom + textPadding.intValue() - textPaint.ascent(), paintForValue(markerBottomValue));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the rectangle makes the next onDraw rebuild it for the new size.
        baseRect = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        // Wrap-content width is ten triangle widths, capped at the offered spec size and never
        // below 100. Example: a 16px triangle is 32 wide, so 320 px when at least 320 are offered.
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int specSize = MeasureSpec.getSize(widthMeasureSpec);
            width = Math.max(Math.min(specSize, triangleMarker.getBounds().width() * 10), 100);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.FILL_PARENT || getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT){
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = getLayoutParams().width;
        }

        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Wrap-content height is two triangle heights plus the wick width plus vertical
            // padding. Example: 32*2 + 10 + 0 = 74 px.
            height = triangleMarker.getBounds().height() * 2 + lineGap.intValue() + getPaddingTop() + getPaddingBottom();
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.FILL_PARENT || getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT){
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = getLayoutParams().height;
        }

        setMeasuredDimension(width | View.MeasureSpec.EXACTLY, height | View.MeasureSpec.EXACTLY);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        //begin boilerplate code that allows parent classes to save state
        Parcelable superState = super.onSaveInstanceState();
        // Every style setting and value is copied into the state, so a restore rebuilds the view
        // fully through initializeView.
        SavedState ss = new SavedState(superState);
        //end

        ss.upColor = upPaint.getColor();
        ss.downColor = downPaint.getColor();
        ss.wickColor = wickPaint.getColor();
        ss.wickWidth = lineGap;
        ss.textColor = textPaint.getColor();
        ss.textSize = textPaint.getTextSize();
        ss.textPadding = textPadding;
        ss.markerFillColor = markerFillColor;
        ss.markerStrokeColor = markerStrokeColor;
        ss.bottomTriangleColor = bottomTriangleColor;
        ss.topTriangleColor = topTriangleColor;
        ss.triangleSize = triangleSize;
        ss.lowValue = lowValue;
        ss.highValue = highValue;
        ss.bodyHighValue = bodyHighValue;
        ss.bodyLowValue = bodyLowValue;
        ss.markerTopValue = markerTopValue;
        ss.markerBottomValue = markerBottomValue;
        ss.pivotValue = pivotValue;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        AppLogger.logWarning("HorizontalCandleView onRestoreInstanceState");
        //begin boilerplate code so parent classes can restore state
        SavedState ss = (SavedState)state;
        // The superclass must get its own part of the state before this view reapplies its
        // settings.
        super.onRestoreInstanceState(ss.getSuperState());
        //end

        initializeView(ss.upColor, ss.downColor, ss.wickColor, ss.wickWidth, ss.textColor, ss.textSize, ss.markerFillColor, ss.markerStrokeColor, ss.bottomTriangleColor, ss.topTriangleColor, ss.triangleSize, ss.textPadding, ss.lowValue, ss.highValue, ss.bodyHighValue, ss.bodyLowValue, ss.markerTopValue, ss.markerBottomValue, ss.pivotValue);

        // Relayout is requested because restored triangle and wick sizes change the size that
        // onMeasure reports.
        requestLayout();
        invalidate();
    }

    /**
     * Converts dp to px as densityDpi/160; example: 12dp at 480 dpi gives 36 px.
     */
    private static float dpToPx(float valueInDp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return valueInDp * (metrics.densityDpi / 160f);
    }

    /**
     * The max bound is checked first, so with low <= high from setValues, a value above high
     * becomes high and one below low becomes low.
     */
    static private long clampValue(long value, long maxValue, long minValue) {
        if (value > maxValue) {
            return maxValue;
        }
        if (value < minValue) {
            return minValue;
        }
        return value;
    }

    /**
     * Holds every setting that initializeView needs; the Parcel constructor and writeToParcel must
     * keep the same field order and types.
     */
    static private class SavedState extends BaseSavedState {
        int upColor;
        int downColor;
        int wickColor;
        float wickWidth;
        int textColor;
        float textSize;
        float textPadding;
        int markerFillColor;
        int markerStrokeColor;
        int bottomTriangleColor;
        int topTriangleColor;
        float triangleSize;
        long lowValue;
        long highValue;
        long bodyHighValue;
        long bodyLowValue;
        long markerTopValue;
        long markerBottomValue;
        long pivotValue;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them after the superclass
         * state.
         */
        private SavedState(Parcel in) {
            super(in);
            this.upColor = in.readInt();
            this.downColor = in.readInt();
            this.wickColor = in.readInt();
            this.wickWidth = in.readFloat();
            this.textColor = in.readInt();
            this.textSize = in.readFloat();
            this.textPadding = in.readFloat();
            this.markerFillColor = in.readInt();
            this.markerStrokeColor = in.readInt();
            this.bottomTriangleColor = in.readInt();
            this.topTriangleColor = in.readInt();
            this.triangleSize = in.readFloat();
            this.lowValue = in.readLong();
            this.highValue = in.readLong();
            this.bodyHighValue = in.readLong();
            this.bodyLowValue = in.readLong();
            this.markerTopValue = in.readLong();
            this.markerBottomValue = in.readLong();
            this.pivotValue = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.upColor);
            out.writeInt(this.downColor);
            out.writeInt(this.wickColor);
            out.writeFloat(this.wickWidth);
            out.writeInt(this.textColor);
            out.writeFloat(this.textSize);
            out.writeFloat(this.textPadding);
            out.writeInt(this.markerFillColor);
            out.writeInt(this.markerStrokeColor);
            out.writeInt(this.bottomTriangleColor);
            out.writeInt(this.topTriangleColor);
            out.writeFloat(this.triangleSize);
            out.writeLong(this.lowValue);
            out.writeLong(this.highValue);
            out.writeLong(this.bodyHighValue);
            out.writeLong(this.bodyLowValue);
            out.writeLong(this.markerTopValue);
            out.writeLong(this.markerBottomValue);
            out.writeLong(this.pivotValue);
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
