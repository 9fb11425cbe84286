/*
 * Gson-bound legend item that toLegendEntry turns into an MPAndroidChart LegendEntry, filling in
 * defaults for the optional parts.
 */
package com.torrador.newsapp.chart.dto;

import android.graphics.Color;

import com.torrador.newsapp.common.ColorUtils;
import com.torrador.newsapp.chart.enums.LegendForm;
import com.torrador.newsapp.chart.dto2.DashStyle;
import com.github.mikephil.charting.components.LegendEntry;
import com.google.gson.annotations.SerializedName;

public class EntryStyle {
    @SerializedName("l")
    private String label;

    @SerializedName("f")
    private Integer formColor;

    @SerializedName("fs")
    private Float formSize;

    @SerializedName("flw")
    private Float formLineWidth;

    @SerializedName("flde")
    private DashStyle formDashEffect;

    @SerializedName("fc")
    private String formColorHex;

    /**
     * formColor is unboxed, so it must be present or this throws NullPointerException. A null
     * label becomes empty text, a missing size becomes 12, a missing line width becomes 4, a
     * missing dash style gives no dash effect, and a missing hex colour gives Color.RED.
     */
    public LegendEntry toLegendEntry() {
        return new LegendEntry(label == null ? "" : label, LegendForm.from(formColor.intValue()).getForm(),
                formSize != null ? formSize : 12, formLineWidth != null ? formLineWidth : 4,
                formDashEffect != null ? formDashEffect.createDashPathEffect() : null, formColorHex != null
                ? ColorUtils.parseColor(formColorHex) : Color.RED);
    }
}
