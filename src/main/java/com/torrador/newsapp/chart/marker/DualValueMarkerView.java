/*
 * Inflates a two-line layout and, each time the chart highlights an entry, fills the first line
 * from the entry's x value and the second from its y value, using the optional PointValue. Both
 * TextViews get the default typeface once in the constructor. Both texts are set before the base
 * refreshContent runs, so the base class measures and lays out the view with the new content.
 */
package com.torrador.newsapp.chart.marker;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.chart.data.PointValue;
import com.torrador.newsapp.font.TypefaceUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Marker showing two lines: e.getX() with the x label and formatter, e.getY() with the y ones.
 */
public class DualValueMarkerView extends MarkerView {
    /**
     * May be null; every branch in refreshContent checks for this and then prints raw values
     * without labels.
     */
    private final PointValue item;
    private TextView valueView, secondaryView;

    public DualValueMarkerView(Context context, PointValue item) {
        super(context, R.layout.layout_marker_view_dual_value);
        valueView = findViewById(R.id.chart_marker_text1);
        secondaryView = findViewById(R.id.chart_marker_text2);

        this.item = item;
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        Typeface typeface = TypefaceUtils.getDefaultTypeface(context);
        valueView.setTypeface(typeface);
        secondaryView.setTypeface(typeface);
    }

    // Centre the marker horizontally, slightly above the touched point
    @Override
    public MPPointF getOffset() {
        // Example: a 120 by 40 view gives an offset of (-60, -50), which puts the marker's centre
        // on the touch x and its bottom 10 pixels above the point.
        final int margin = 10;
        return new MPPointF(-getWidth() / 2, -getHeight() - margin);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String xFloatValue, yFloatValue;

        // Without a formatter the raw float prints through String.valueOf, so an x of 3 shows as
        // "3.0".
        if (item == null || item.getXFormatter() == null) {
            xFloatValue = String.valueOf(e.getX());
        } else {
            xFloatValue = item.getXFormatter().format(e.getX());
        }

        String xText = xFloatValue;
        // A null or empty label leaves the value as it is; otherwise the label and the value are
        // joined by one space.
        if (item != null && !StringUtils.isNullOrEmpty(item.getXLabel())) {
            xText = item.getXLabel() + " " + xText;
        }

        if (item == null || item.getYFormatter() == null) {
            yFloatValue = String.valueOf(e.getY());
        } else {
            yFloatValue = item.getYFormatter().format(e.getY());
        }

        String yText = yFloatValue;
        if (item != null && !StringUtils.isNullOrEmpty(item.getYLabel())) {
            yText = item.getYLabel() + " " + yText;
        }

        valueView.setText(xText);
        secondaryView.setText(yText);
        super.refreshContent(e, highlight);
    }
}
