/*
 * Grid layout manager that mirrors the column order whatever the layout direction of the device:
 * because isLayoutRTL answers true, the first span sits at the right edge and later spans fill
 * leftward.
 */
package com.torrador.newsapp.adapters;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class RtlGridLayoutManager extends GridLayoutManager {
    public RtlGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    // Always lay out the grid right-to-left
    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
