/*
 * Root binding for per-item styles: label, colour and colour list, draw and visibility flags, icon
 * placement, form settings and value-text settings. It reads the same seven value keys, with the
 * same types, as VisualBaseStyle (vf, vtc, vtcs, vts, vtf, he, dv), so an item and its container
 * share one vocabulary. All fields are boxed or objects and stay null when absent, and getters
 * return them as stored.
 */
package com.torrador.newsapp.chart.model;

import com.torrador.newsapp.chart.dto2.DashStyle;
import com.torrador.newsapp.chart.dto2.Point;
import com.torrador.newsapp.chart.axis.AxisFormatSpec;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class ItemStyle {
    @SerializedName("l")
    private String label;

    // c is a single colour and cs a list of colours; both are kept, and the list getter returns
    // the deserialized list itself.
    @SerializedName("c")
    private String color;
    @SerializedName("cs")
    private List<String> colors;

    @SerializedName("di")
    private Boolean drawIcon;

    @SerializedName("dv")
    private Boolean drawValues;

    @SerializedName("v")
    private Boolean visible;

    @SerializedName("he")
    private Boolean highlightEnabled;

    @SerializedName("ad")
    private Integer alignDistance;

    // io is bound to a Point for icon placement, while ad is a separate integer distance.
    @SerializedName("io")
    private Point iconAlignment;

    // f, fs, flw and flde use the same keys and types as EntryStyle and SeriesStyle, with f an
    // integer form code.
    @SerializedName("f")
    private Integer form;

    @SerializedName("fs")
    private Float formSize;

    @SerializedName("flw")
    private Float formLineWidth;

    @SerializedName("flde")
    private DashStyle formDashEffect;

    // Binds to AxisFormatSpec here, unlike AxisStyle's vf, which binds to FormatSpec.
    @SerializedName("vf")
    private AxisFormatSpec valueFormat;

    @SerializedName("vtc")
    private String valueTextColor;
    @SerializedName("vtcs")
    private List<String> valueTextColors;

    @SerializedName("vts")
    private Float valueTextSize;

    @SerializedName("vtf")
    private String valueTextFont;


    public Integer getAlignDistance() {
        return alignDistance;
    }

    public String getColor() {
        return color;
    }

    public List<String> getColors() {
        return colors;
    }

    public Boolean getDrawIcon() {
        return drawIcon;
    }

    public Boolean getDrawValues() {
        return drawValues;
    }

    public Integer getForm() {
        return form;
    }

    public DashStyle getFormDashEffect() {
        return formDashEffect;
    }

    public Float getFormLineWidth() {
        return formLineWidth;
    }

    public Float getFormSize() {
        return formSize;
    }

    public Boolean getHighlightEnabled() {
        return highlightEnabled;
    }

    public Point getIconAlignment() {
        return iconAlignment;
    }

    public String getLabel() {
        return label;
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

    public Boolean getVisible() {
        return visible;
    }
}
