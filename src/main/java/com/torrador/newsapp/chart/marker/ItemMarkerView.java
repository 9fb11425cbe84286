/*
 * One-line chart marker. On each highlight it formats the entry's y value with the optional
 * FormattedValue's formatter, prefixes the label when there is one, and puts the result in its
 * single TextView, which gets the default typeface once.
 */
package com.torrador.newsapp.chart.marker;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.chart.data.FormattedValue;
import com.torrador.newsapp.font.TypefaceUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * One-line marker like SingleValueMarkerView, but it formats e.getY() rather than e.getX().
 */
public class ItemMarkerView extends MarkerView {
    /**
     * May be null; the raw y value then shows through String.valueOf, with no label.
     */
    private final FormattedValue item;
    private TextView textView;

    public ItemMarkerView(Context context, FormattedValue item) {
        super(context, R.layout.layout_marker_view);
        textView = findViewById(R.id.chart_marker_text);

        this.item = item;
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        Typeface typeface = TypefaceUtils.getDefaultTypeface(context);
        textView.setTypeface(typeface);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String floatValue;
        if (item == null || item.getFormatter() == null) {
            floatValue = String.valueOf(e.getY());
        } else {
            floatValue = item.getFormatter().format(e.getY());
        }

        String text = floatValue;

        if (item != null && !StringUtils.isNullOrEmpty(item.getLabel())) {
            text = item.getLabel() + " " + text;
        }

        textView.setText(text);
        // Called after setText so the base class measures the view with the new text.
        super.refreshContent(e, highlight);
    }

    /**
     * Returns the base class's offset unchanged. Since getOffset is not overridden either, this
     * marker keeps MarkerView's default placement instead of centring above the point as
     * DualValueMarkerView does.
     */
    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        return super.getOffsetForDrawingAtPoint(posX, posY);
    }
}
