/*
 * With the p flag set a LabelValueFormatter is built, otherwise the library's
 * StackedValueFormatter; both get the same boolean flag, label text and decimal places in that
 * order.
 */
package com.torrador.newsapp.chart.axis;

import com.torrador.newsapp.common.StringUtils;
import com.torrador.newsapp.chart.dto2.LabelValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.StackedValueFormatter;
import com.google.gson.annotations.SerializedName;

public class ChoiceAxisFormatSpec extends AxisFormatSpec {
    @SerializedName("dws")
    private boolean showSuffix;

    @SerializedName("a")
    private String labelText;

    @SerializedName("dp")
    private int decimalPlaces;

    @SerializedName("p")
    private boolean persianDigits;

    @Override
    public IValueFormatter createFormatter() {
        // Null or empty label text becomes an empty string before either constructor sees it.
        String formatText = StringUtils.isNullOrEmpty(labelText) ? "" : labelText;
        return persianDigits ? new LabelValueFormatter(showSuffix, formatText, decimalPlaces) :
                new StackedValueFormatter(showSuffix, formatText, decimalPlaces);
    }
}
