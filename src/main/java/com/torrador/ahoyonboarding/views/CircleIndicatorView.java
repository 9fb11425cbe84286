/*
 * Draws a horizontal row of equal dots, one per page, with the current page's dot in the active
 * colour. The setters store the count, current page, colours and direction, then redraw. onMeasure
 * sizes the view to fit the row plus padding. onDraw centres the row and paints each dot.
 */
package com.torrador.ahoyonboarding.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current page's dot in the active colour. In RTL mode the first
 * page is the rightmost dot.
 */
public class CircleIndicatorView extends View {

    public enum RtlMode {
        LTR,
        RTL
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int pageCount;
    private int currentPage;
    private int activeColor = Color.WHITE;
    private int inactiveColor = Color.GRAY;
    private RtlMode rtlMode = RtlMode.LTR;

    public CircleIndicatorView(Context context) {
        this(context, null);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and converted to pixels: at density 2 the radius is 8 px and the
        // gap 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 8 * density;
    }

    public void setPageIndicators(int count) {
        pageCount = count;
        // Keeps the current page within the new count: with 3 pages a current page of 5 becomes 2,
        // and a count of 0 resets it to 0. requestLayout is needed because the measured width
        // depends on the count.
        currentPage = Math.min(currentPage, Math.max(0, count - 1));
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    public void setActiveIndicatorColor(int color) {
        activeColor = color;
        invalidate();
    }

    public void setInactiveIndicatorColor(int color) {
        inactiveColor = color;
        invalidate();
    }

    public void setRtlMode(RtlMode mode) {
        rtlMode = mode;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row width is the dot diameters plus the gaps between them. For example, 3 pages at
        // density 2 give 3·16 + 2·16 = 80 px before padding.
        int width = (int) Math.ceil(pageCount * 2 * radius + Math.max(0, pageCount - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowWidth = pageCount * 2 * radius + Math.max(0, pageCount - 1) * gap;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < pageCount; i++) {
            // RTL mirrors the slots: with 3 pages, page 0 is drawn in slot 2.
            int slot = rtlMode == RtlMode.RTL ? pageCount - 1 - i : i;
            paint.setColor(i == currentPage ? activeColor : inactiveColor);
            canvas.drawCircle(left + radius + slot * (2 * radius + gap), centerY, radius, paint);
        }
    }
}
