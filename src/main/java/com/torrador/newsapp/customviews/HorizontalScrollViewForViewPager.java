/*
 * Horizontal scroller that gives up a horizontal drag once it is at the edge in the drag's
 * direction, so the drag is not consumed and an enclosing view can handle it. The start point of
 * each gesture is recorded in both onInterceptTouchEvent and onTouchEvent.
 */
package com.torrador.newsapp.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewForViewPager extends HorizontalScrollView{

    /**
     * Position of the latest ACTION_DOWN, used by move events as the reference for the drag
     * direction.
     */
    float touchStartX;
    float touchStartY;

    public HorizontalScrollViewForViewPager(Context context) {
        super(context);
    }

    public HorizontalScrollViewForViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollViewForViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            touchStartX = ev.getX();
            touchStartY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {

            float deltaX = ev.getX() - touchStartX;
            float deltaY = ev.getY() - touchStartY;

            // Only drags that are mostly horizontal are checked; vertical or diagonal-vertical
            // moves always go to the superclass.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {

                // Horizontal drag
                if (deltaX > 0 && getScrollX() == 0) {
                    // User is dragging right AND we've hit left edge... we want the viewpager to scroll.
                    return false;

                } else {

                    // The scroll range comes from the first child's width, so a child must be
                    // present during a move.
                    int totalScrollLength = getChildAt(0).getWidth();

                    if (deltaX < 0 && getScrollX() + getWidth() >= totalScrollLength) {
                        // User is dragging left (going towards the right)... AND we've reached the right edge.
                        return false;
                    }
                }
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down event can be intercepted before onTouchEvent sees it, so the start point is
        // recorded here as well.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchStartX = ev.getX();
            touchStartY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }
}
