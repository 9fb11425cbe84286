/*
 * Builds an axis formatter that scales large values down with a letter suffix, rounds to the
 * configured decimals and localizes digits when p is set.
 */
package com.torrador.newsapp.chart.format;

import com.torrador.newsapp.common.NumberFormatter;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.annotations.SerializedName;

public class CompactNumberFormatSpec extends FormatSpec {
    @SerializedName("t")
    private boolean useThousands;

    @SerializedName("dp")
    private int decimalPlaces;

    @SerializedName("p")
    private boolean persianDigits;

    @Override
    public IAxisValueFormatter createFormatter() {
        return new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axis) {
                // Scale the value down and pick its magnitude suffix
                String postFix;
                // Thresholds are checked from largest down, so 2.5e9 becomes 2.5 with suffix B; K
                // is used only when the t flag is set.
                if (Math.abs(v) >= 1e12f) {
                    v = v / 1e12f;
                    postFix = "T";
                } else if (Math.abs(v) >= 1e9) {
                    v = v / 1e9f;
                    postFix = "B";
                } else if (Math.abs(v) >= 1e6f) {
                    v = v / 1e6f;
                    postFix = "M";
                } else if (Math.abs(v) >= 1e3f && useThousands) {
                    v = v / 1e3f;
                    postFix = "K";
                } else {
                    postFix = "";
                }


                // Negative decimal places are clamped to zero for rounding, and the second
                // argument is true only when no suffix was applied.
                String formattedString = NumberFormatter.formatNumberText(
                        "" + NumberFormatter.round(v, Math.max(decimalPlaces, 0)), postFix.length() == 0, false);
                // The space is appended even when the suffix is empty.
                String result = formattedString + " " + postFix;

                return persianDigits ? NumberFormatter.localizeDigits(result) : result;
            }
        };
    }
}
