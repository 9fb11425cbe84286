/*
 * Gson binding for one axis's appearance, layered on TextStyle so a single JSON object carries
 * both text settings and axis settings under distinct short keys. Every field is a boxed type or
 * an object, so a key missing from the JSON leaves null, and a consumer can tell "not given" apart
 * from false or zero and apply its own default. The class has getters and no setters, so values
 * come only from what Gson fills in.
 */
package com.torrador.newsapp.chart.dto;

import com.torrador.newsapp.chart.dto2.DashStyle;
import com.torrador.newsapp.chart.format.FormatSpec;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"WeakerAccess, unused"})
public class AxisStyle extends TextStyle {
    @SerializedName("t")
    private String title;

    // Binds to FormatSpec, not the AxisFormatSpec that the model styles bind under the same key
    // vf.
    @SerializedName("vf")
    private FormatSpec valueFormat;

    @SerializedName("alc")
    private String axisLabelColor;

    @SerializedName("aldl")
    private DashStyle axisLineStyle;

    @SerializedName("alw")
    private Float axisLineWidth;

    @SerializedName("cal")
    private Boolean centerAxisLabel;

    @SerializedName("dal")
    private Boolean drawAxisLine;

    @SerializedName("dgl")
    private Boolean drawGridLines;

    @SerializedName("dl")
    private Boolean drawLabels;

    @SerializedName("dllbd")
    private Boolean drawLabelBackground;

    @SerializedName("g")
    private Float granularity;

    @SerializedName("ge")
    private Boolean granularityEnabled;

    @SerializedName("gc")
    private String gridColor;

    @SerializedName("gdl")
    private DashStyle gridLineStyle;

    @SerializedName("glw")
    private Float gridLineWidth;

    // Here lc is an integer label count, while LineLabelStyle reads lc as a colour string; a key's
    // meaning depends on the class it is read into.
    @SerializedName("lc")
    private Integer labelCount;

    @SerializedName("lcf")
    private Boolean labelCountForced;

    // Each element is a LineLabelStyle, itself a TextStyle, so every label line carries its own
    // text settings; the getter returns this deserialized list itself, not a copy.
    @SerializedName("lls")
    private List<LineLabelStyle> labelLines;

    // min, max, smi and smx are four separate keys read as given; nothing here relates them or
    // checks that a minimum is below its maximum.
    @SerializedName("min")
    private Float min;

    @SerializedName("max")
    private Float max;

    @SerializedName("smi")
    private Float scaleMin;

    @SerializedName("smx")
    private Float scaleMax;

    public String getTitle() {
        return title;
    }

    public FormatSpec getValueFormat() {
        return valueFormat;
    }

    public String getAxisLabelColor() {
        return axisLabelColor;
    }

    public DashStyle getAxisLineStyle() {
        return axisLineStyle;
    }

    public Float getAxisLineWidth() {
        return axisLineWidth;
    }

    public Boolean getCenterAxisLabel() {
        return centerAxisLabel;
    }

    public Boolean getDrawAxisLine() {
        return drawAxisLine;
    }

    public Boolean getDrawGridLines() {
        return drawGridLines;
    }

    public Boolean getDrawLabels() {
        return drawLabels;
    }

    public Boolean getDrawLabelBackground() {
        return drawLabelBackground;
    }

    public Float getGranularity() {
        return granularity;
    }

    public Boolean getGranularityEnabled() {
        return granularityEnabled;
    }

    public String getGridColor() {
        return gridColor;
    }

    public DashStyle getGridLineStyle() {
        return gridLineStyle;
    }

    public Float getGridLineWidth() {
        return gridLineWidth;
    }

    public Integer getLabelCount() {
        return labelCount;
    }

    public Boolean getLabelCountForced() {
        return labelCountForced;
    }

    public List<LineLabelStyle> getLabelLines() {
        return labelLines;
    }

    public Float getMax() {
        return max;
    }

    public Float getMin() {
        return min;
    }

    public Float getScaleMax() {
        return scaleMax;
    }

    public Float getScaleMin() {
        return scaleMin;
    }
}
