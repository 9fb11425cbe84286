/*
 * One-line chart marker that shows the highlighted entry's x value, formatted by the optional
 * LabelledValue's formatter and prefixed by its label, in a TextView given the default typeface at
 * construction.
 */
package com.torrador.newsapp.chart.marker;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.torrador.newsapp.R;
import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.chart.data.LabelledValue;
import com.torrador.newsapp.font.TypefaceUtils;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Marker showing one formatted value, e.getX(), optionally prefixed by a label.
 */
public class SingleValueMarkerView extends MarkerView {
    /**
     * May be null; refreshContent then skips both the formatting and the label.
     */
    private final LabelledValue item;
    private TextView textView;

    public SingleValueMarkerView(Context context, LabelledValue item) {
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

        // With no item or no formatter, the x value prints raw, so a float of 1.5E12 shows as
        // "1.5E12".
        if (item == null || item.getFormatter() == null) {
            floatValue = String.valueOf(e.getX());
        } else {
            floatValue = item.getFormatter().format(e.getX());
        }

        String text = floatValue;

        // The label is added only when it is non-null and non-empty, followed by one space, so the
        // label "Price" and the value "12" give "Price 12".
        if (item != null && !StringUtils.isNullOrEmpty(item.getLabel())) {
            text = item.getLabel() + " " + text;
        }

        textView.setText(text);
        super.refreshContent(e, highlight);
    }
}
