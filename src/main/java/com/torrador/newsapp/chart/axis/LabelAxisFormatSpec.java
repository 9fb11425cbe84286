/*
 * Builds a value formatter that ignores the number and shows the label at the entry's data set
 * index.
 */
package com.torrador.newsapp.chart.axis;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LabelAxisFormatSpec extends AxisFormatSpec {

    @SerializedName("l")
    private List<String> labels;

    @Override
    public IValueFormatter createFormatter() {
        return new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // A null list or an index at or past its size gives an empty string, e.g. index 2
                // with two labels.
                return (labels != null && labels.size() > dataSetIndex)? labels.get(dataSetIndex) : "";
            }
        };
    }
};
