package com.torrador.newsapp.chart.data;

import com.torrador.newsapp.chart.formatter.ValueFormatter;
import com.google.gson.annotations.SerializedName;

/**
 * Same JSON shape as LabelledValue, but ItemMarkerView formats e.getY() with it instead of e.getX().
 */
public class FormattedValue extends ValueBase {
    @SerializedName("p")
    private String label;

    /**
     * Null makes the marker print the raw float.
     */
    @SerializedName("vf")
    private ValueFormatter formatter;

    public String getLabel() {
        return label;
    }

    public ValueFormatter getFormatter() {
        return formatter;
    }
}
