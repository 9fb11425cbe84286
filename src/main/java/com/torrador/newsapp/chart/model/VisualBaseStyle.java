/*
 * Root binding for container-level value text: format spec, text colour or colour list, size and
 * font, plus highlight and draw-values flags, each null when its key is missing. BaseStyle,
 * PanelStyle and SectionStyle extend it.
 */
package com.torrador.newsapp.chart.model;

import com.torrador.newsapp.chart.axis.AxisFormatSpec;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class VisualBaseStyle {
    // Binds to AxisFormatSpec, the same type ItemStyle uses for vf.
    @SerializedName("vf")
    private AxisFormatSpec valueFormat;

    // vtc holds one colour and vtcs a list; both may be set, and this class keeps both without
    // choosing.
    @SerializedName("vtc")
    private String valueTextColor;
    @SerializedName("vtcs")
    private List<String> valueTextColors;

    @SerializedName("vts")
    private Float valueTextSize;

    @SerializedName("vtf")
    private String valueTextFont;

    @SerializedName("he")
    private Boolean highlightEnabled;

    @SerializedName("dv")
    private Boolean drawValues;

    public Boolean getDrawValues() {
        return drawValues;
    }

    public Boolean getHighlightEnabled() {
        return highlightEnabled;
    }

    public AxisFormatSpec getValueFormat() {
        return valueFormat;
    }

    public String getValueTextColor() {
        return valueTextColor;
    }

    public List<String> getValueTextColors() {
        return valueTextColors;
    }

    public Float getValueTextSize() {
        return valueTextSize;
    }

    public String getValueTextFont() {
        return valueTextFont;
    }
}
