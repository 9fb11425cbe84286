/*
 * Strokes a path stretched to fill the view's content area, optionally with a wider, translucent,
 * blurred copy drawn over it as a glow. It can animate either by drawing a growing prefix over a
 * fixed period or by sliding a window of a set percentage along the path. readAttributes or a
 * restore feeds applyStyle, which builds both paints and installs a built-in waveform if no path
 * is set yet. The scaled path, its PathMeasure and length, and a reusable segment path are derived
 * together in buildPath and cleared by setPath or layout. Animation time counts from construction,
 * and each animated frame schedules the next with postInvalidate.
 */
package com.torrador.newsapp.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.torrador.newsapp.R;

public class PathFillView extends View {
    /**
     * The ids are what the fill type attribute and saved state store; fromId maps unknown ids to
     * STATIC.
     */
    public enum FillType {
        STATIC(0), FILL_OVER_TIME(1), PARTIAL_OVER_TIME(2);
        int id;
        FillType(int id) {
            this.id = id;

        }
        static PathFillView.FillType fromId(int id) {
            for (PathFillView.FillType type : values()) {
                if (type.id == id) return type;
            }
            return STATIC;
        }
    }
    private boolean glowEnabled ;
    private Path sourcePath = null;
    /**
     * sourcePath scaled to the content box; buildPath rebuilds it together with pathMeasure,
     * pathLength and drawnPath on the first draw after construction, setPath or layout.
     */
    private Path fullPath = null;
    /**
     * Scratch path reused on every animated frame for the extracted segment.
     */
    private Path drawnPath = null;
    private PathMeasure pathMeasure = null;
    private Float pathLength = null;
    private FillType fillType = FillType.STATIC;
    private Float durationSeconds = null;
    private Integer partialPercent = null;
    private Paint strokePaint ;
    private Paint glowPaint;
    /**
     * Animation phase counts from construction, so each view runs its own phase.
     */
    private final long startTime = SystemClock.elapsedRealtime();
    public PathFillView(Context context) {
        super(context);
        readAttributes(context, null);
    }
    private void readAttributes(Context context, AttributeSet attrs) {
        int strokeColor, strokeWidth, fillTypeId;
        float durationSeconds;
        int partialPercent;
        boolean glowEnabled;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PathFillView, 0, 0);
            strokeColor = a.getColor(2, Color.BLUE);
            fillTypeId = a.getInt(4, FillType.STATIC.id);
            durationSeconds = a.getFloat(3, 5.0f);
            partialPercent = a.getInt(1, 10);
            glowEnabled = a.getBoolean(0, true);
            // The default width 0 draws a one-pixel hairline stroke and also leaves the glow
            // without blur, see applyStyle.
            strokeWidth = a.getDimensionPixelSize(5, 0);
            a.recycle();
        } else {
            strokeColor = Color.BLUE;
            fillTypeId = FillType.STATIC.id;
            durationSeconds = 5.0f;
            partialPercent = 10;
            glowEnabled = true;
            strokeWidth = 0;
        }
        applyStyle(glowEnabled, fillTypeId, durationSeconds, partialPercent, strokeWidth, strokeColor);
    }
    public PathFillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }
    public PathFillView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }
    public PathFillView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Dropping the scaled path forces buildPath to refit it to the new size on the next draw.
        fullPath = null;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The scaled path is built lazily on the first draw after setPath, construction or layout,
        // when the view size is known.
        if (sourcePath != null && fullPath == null) buildPath();
        if (fullPath != null) {

            // 3 modes -
            //  - STATIC
            //  - FILL_OVER_TIME (draw the whole line once, in X seconds)
            //  - PARTIAL_OVER_TIME (draw, in X seconds, just Y% of the line, moving along the whole line)
            // we calculate percentage of size and draw the path accordingly

            if (isInEditMode() ||  fillType == null || fillType == FillType.STATIC) {
                // In the layout editor the full path is drawn and no redraw is posted.
                canvas.drawPath(fullPath, strokePaint);
                if (glowEnabled) {
                    canvas.drawPath(fullPath, glowPaint);
                }
            } else {
                long now = SystemClock.elapsedRealtime();
                // Elapsed time wraps every duration: with 5 seconds and 7300 ms elapsed,
                // offsetTime is 2300 and percentProgress is 46.
                float offsetTime = (now - startTime) % (durationSeconds * 1000f);
                float percentProgress = offsetTime * 100f / (durationSeconds * 1000f);

                if (fillType == FillType.FILL_OVER_TIME) {

                    drawnPath.reset();
                    // getSegment appends the stretch from 0 to 46% of the length and returns false
                    // when that stretch is empty, as at progress 0, so nothing is drawn that
                    // frame.
                    if (pathMeasure.getSegment(0, pathLength * percentProgress / 100f, drawnPath, true)) {
                        // A zero-length line makes the extracted segment render on
                        // hardware-accelerated canvases of older platform releases.
                        drawnPath.rLineTo(0, 0);
                        canvas.drawPath(drawnPath, strokePaint);
                        if (glowEnabled) {
                            canvas.drawPath(drawnPath, glowPaint);
                        }
                    }
                } else if (fillType == FillType.PARTIAL_OVER_TIME) {
                    drawnPath.reset();
                    // The window trails progress by partialPercent: with 10% and progress 46 it
                    // covers 36% to 46%.
                    float percentOffset = percentProgress - partialPercent;
                    if (percentOffset >= 0) {
                        if (pathMeasure.getSegment(pathLength * percentOffset / 100f, pathLength * percentProgress / 100f, drawnPath, true)) {
                            drawnPath.rLineTo(0, 0);
                            canvas.drawPath(drawnPath, strokePaint);
                            if (glowEnabled) {
                                canvas.drawPath(drawnPath, glowPaint);
                            }
                        }
                    } else {// wraps around the end, so it draws 2 segments: 0->progress and (100+percentOffset)->100
                        // With progress 4 the offset is -6, so the window is 0..4% plus 94..100%;
                        // both segments go into drawnPath, which is drawn only when both are
                        // non-empty.
                        boolean segment1 = pathMeasure.getSegment(0, pathLength * percentProgress / 100f, drawnPath, true);
                        boolean segment2 = pathMeasure.getSegment(pathLength * (100 + percentOffset) / 100f, pathLength, drawnPath, true);
                        if (segment1 && segment2) {
                            canvas.drawPath(drawnPath, strokePaint);
                            if (glowEnabled) {
                                canvas.drawPath(drawnPath, glowPaint);
                            }
                        }
                    }
                }
                // Posting another invalidate keeps the animation running frame after frame while
                // the view draws.
                if (!isInEditMode()) postInvalidate();
            }
        }
    }
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restore rebuilds the paints only; sourcePath is untouched, so applyStyle does not put
        // the waveform back over a path already set.
        PathFillView.SavedState s = (SavedState) state;
        super.onRestoreInstanceState(s.getSuperState());
        applyStyle(
                s.glowEnabled,
                s.fillTypeId,
                s.durationSeconds,
                s.partialPercent,
                s.strokeWidth,
                s.strokeColor
        );
        requestLayout();
        invalidate();
    }
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        PathFillView.SavedState s = new PathFillView.SavedState(superState);
        s.glowEnabled = this.glowEnabled;
        // A null fillType, possible through setFillType(null), is saved as STATIC.
        s.fillTypeId = this.fillType == null ? FillType.STATIC.id : this.fillType.id;
        s.durationSeconds = this.durationSeconds;
        s.partialPercent = this.partialPercent;
        s.strokeWidth = this.strokePaint.getStrokeWidth();
        s.strokeColor = this.strokePaint.getColor();
        return s;
    }
    /**
     * Parcel reads must follow the write order in writeToParcel; the boolean travels as an int.
     */
    private static class SavedState extends BaseSavedState {
        int fillTypeId;
        float strokeWidth;
        float durationSeconds;
        int partialPercent;
        boolean glowEnabled;
        int strokeColor;
        SavedState(Parcelable superState) {
            super(superState);
        }
        private SavedState(Parcel in) {
            super(in);
            this.glowEnabled = 0 != in.readInt();
            this.fillTypeId = in.readInt();
            this.durationSeconds = in.readFloat();
            this.partialPercent = in.readInt();
            this.strokeWidth = in.readFloat();
            this.strokeColor = in.readInt();
        }
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.glowEnabled ? 1 : 0);
            dest.writeInt(this.fillTypeId);
            dest.writeFloat(this.durationSeconds);
            dest.writeInt(this.partialPercent);
            dest.writeFloat(this.strokeWidth);
            dest.writeInt(this.strokeColor);
        }
        public static final Parcelable.Creator<PathFillView.SavedState> CREATOR = new Parcelable.Creator<PathFillView.SavedState>() {
            public PathFillView.SavedState createFromParcel(Parcel in) {
                return new PathFillView.SavedState(in);
            }
            public PathFillView.SavedState[] newArray(int size) {
                return new PathFillView.SavedState[size];
            }
        };
    }
    public void setFillType(FillType ft) {
        fillType = ft;
        invalidate();
    }
    /**
     * Clears every derived object so the next draw refits the new path; a null path leaves the
     * view blank.
     */
    public void setPath(Path p) {
        // just set the path, will be visible the next time painted
        sourcePath = p;
        fullPath = null;// recalculate later
        pathMeasure = null;
        drawnPath = null;
        pathMeasure = null;// recalculate later
        pathLength = null;
        invalidate();
    }
    public void setPathColor(int color) {
        strokePaint.setColor(color);
        // The glow takes the new colour at alpha 200, more opaque than the 110 that applyStyle
        // sets.
        glowPaint.setColor(Color.argb(200, Color.red(color), Color.green(color), Color.blue(color)));
        invalidate();
    }
    /**
     * Called at construction and on restore; on restore the saved stroke colour is reused, but the
     * glow goes back to alpha 110.
     */
    private void applyStyle(boolean glowEnabled, int fillTypeId, float durationSeconds, int partialPercent, float strokeWidth, int strokeColor) {
        this.glowEnabled = glowEnabled;
        this.fillType = FillType.fromId(fillTypeId);
        this.durationSeconds = durationSeconds;
        // clamped to 5-95 percent
        this.partialPercent = Math.max(5, Math.min(95, partialPercent));
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setPathEffect(null);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint = new Paint();
        // The glow copies the stroke settings, then uses a translucent colour, four times the
        // width and a blur of twice the width.
        glowPaint.set(strokePaint);
        glowPaint.setColor(Color.argb(110, Color.red(strokeColor), Color.green(strokeColor), Color.blue(strokeColor)));
        glowPaint.setStrokeWidth(strokeWidth * 4);
        // BlurMaskFilter needs a positive radius, so a zero-width hairline stroke gets an
        // unblurred glow.
        if (strokeWidth > 0) glowPaint.setMaskFilter(new BlurMaskFilter(strokeWidth * 2, BlurMaskFilter.Blur.NORMAL));
        // Installs the built-in waveform as the source shape when no path has been set.
        if (sourcePath != null) return;
        // The points span x 0..60 and y -30..10, which buildPath stretches to the content box.
        sourcePath = new Path();
        sourcePath.moveTo(0, 0);
        sourcePath.lineTo(10, 0);
        sourcePath.lineTo(17, -4);
        sourcePath.lineTo(20, 0);
        sourcePath.lineTo(24, 0);
        sourcePath.lineTo(25, 8);
        sourcePath.lineTo(26, -30);
        sourcePath.lineTo(28, 10);
        sourcePath.lineTo(30, 0);
        sourcePath.lineTo(35, 0);
        sourcePath.lineTo(39, -7);
        sourcePath.lineTo(42, 0);
        sourcePath.lineTo(60, 0);
    }
    // make the Path fit on the canvas
    private void buildPath() {
        // Centres the source bounds on the origin, scales each axis on its own so the aspect ratio
        // is not kept, and moves the centre to the content centre. For the waveform's 60 by 40
        // bounds in a 320 by 220 view with 10px padding, both scales are 5 and the centre lands at
        // (160, 110).
        fullPath = new Path();
        if (sourcePath != null) {
            int w = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            int h = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
            int l = this.getPaddingLeft();
            int t = this.getPaddingTop();
            RectF srcRect = new RectF();
            sourcePath.computeBounds(srcRect, true);
            float xScale = w / srcRect.width();
            float yScale = h / srcRect.height();
            Matrix matrix = new Matrix();
            matrix.postTranslate(-srcRect.left - srcRect.width() / 2f, -srcRect.top - srcRect.height() / 2f);
            matrix.postScale(xScale, yScale);
            matrix.postTranslate(l + xScale * srcRect.width() / 2f, t + yScale * srcRect.height() / 2f);
            fullPath.addPath(sourcePath, matrix);
            // forceClosed false measures the open path, so the animation never traces back from
            // the end to the start.
            pathMeasure = new PathMeasure(fullPath, false);
            pathLength = pathMeasure.getLength();
            drawnPath = new Path();
        }
    }
} // end custom view class
