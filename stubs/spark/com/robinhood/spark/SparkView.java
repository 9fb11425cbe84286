/*
 * Stand-in for Spark (com.robinhood.spark), which the registries reachable here do not serve: the
 * members the app calls, written from its callers.
 */
package com.robinhood.spark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A sparkline: the adapter's points joined by a line that fills the view, the lowest value at the
 * bottom and the highest at the top.
 */
public class SparkView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SparkAdapter adapter;

    public SparkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.BLACK);
    }

    public void setAdapter(SparkAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = adapter == null ? 0 : adapter.getCount();
        if (count < 2) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            min = Math.min(min, adapter.getY(i));
            max = Math.max(max, adapter.getY(i));
        }
        float left = getPaddingLeft();
        float top = getPaddingTop() + linePaint.getStrokeWidth();
        float width = getWidth() - getPaddingRight() - left;
        float height = getHeight() - getPaddingBottom() - linePaint.getStrokeWidth() - top;
        float range = max > min ? max - min : 1;
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float x = left + width * i / (count - 1);
            float y = top + height * (1 - (adapter.getY(i) - min) / range);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
    }
}
