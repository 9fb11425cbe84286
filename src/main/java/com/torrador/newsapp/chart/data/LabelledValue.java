/*
 * Gson fills this from the JSON keys "p" and "vf", giving an optional label and a formatter that
 * SingleValueMarkerView applies to an entry's x value.
 */
package com.torrador.newsapp.chart.data;

import com.torrador.newsapp.chart.formatter.ValueFormatter;
import com.google.gson.annotations.SerializedName;

public class LabelledValue extends ValueBase {
    @SerializedName("p")
    private String label;

    @SerializedName("vf")
    private ValueFormatter formatter;

    public String getLabel() {
        return label;
    }

    public ValueFormatter getFormatter() {
        return formatter;
    }
}
