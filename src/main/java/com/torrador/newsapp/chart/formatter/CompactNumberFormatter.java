/*
 * Turns a chart float into short text. The value is divided by the largest power of a thousand
 * that matches and rounded, then passed through NumberFormatter.formatNumberText, and the unit
 * word follows after a space. The JSON keys "dp", "t" and "p" set the rounding, whether thousands
 * are scaled, and whether digits are localised.
 */
package com.torrador.newsapp.chart.formatter;

import com.torrador.newsapp.common.NumberFormatter;
import com.google.gson.annotations.SerializedName;

public class CompactNumberFormatter extends ValueFormatter {
    @SerializedName("dp")
    private int decimalPlaces;

    @SerializedName("t")
    private boolean abbreviate;

    @SerializedName("p")
    private boolean reshape;

    /**
     * Example: 2,500,000 with dp 1 takes the million branch, becomes 2.5 and is rounded to one
     * place before its unit word is appended.
     */
    @Override
    public String format(float value) {
        String terms = "";

        // Scale the value down and pick the matching unit word
        if (Math.abs(value) >= 1E12f) {
            terms = "\u0647\u0632\u0627\u0631 \u0645\u06cc\u0644\u06cc\u0627\u0631\u062f";
            value = value / 1E12f;

        } else if (Math.abs(value) >= 1E09) {
            terms = "\u0645\u06cc\u0644\u06cc\u0627\u0631\u062f";
            value = value / 1E9f;

        } else if (Math.abs(value) >= 1E6f) {
            terms = "\u0645\u06cc\u0644\u06cc\u0648\u0646";
            value = value / 1E6f;

        } else if (Math.abs(value) >= 1000f && abbreviate) {
            terms = "\u0647\u0632\u0627\u0631";
            value = value / 1000f;
        }

        // A negative decimalPlaces is clamped to zero places.
        String result = "" + NumberFormatter.round(value, Math.max(decimalPlaces, 0));
        String persianNumber = NumberFormatter.formatNumberText(
                result,
                terms.length() == 0,
                false
        );

        String numberWithTerms = persianNumber + " " + terms;
        return (reshape) ? NumberFormatter.localizeDigits(numberWithTerms) : numberWithTerms;
    }
}
