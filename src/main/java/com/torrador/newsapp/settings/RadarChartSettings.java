/*
 * Radar chart settings: LayoutSettings plus a SectionStyle under "cd", with widget options for
 * count, side layout count, colours, line widths and visibility. Each is null when its key is
 * missing from the JSON.
 */
package com.torrador.newsapp.settings;

import com.torrador.newsapp.chart.model.SectionStyle;
import com.google.gson.annotations.SerializedName;

public class RadarChartSettings extends LayoutSettings {

    @SerializedName("wa")
    private Integer widgetAmount;

    /**
     * Counts are stored as sent; nothing here checks that they are positive or consistent with
     * "wa".
     */
    @SerializedName("swlc")
    private Integer sideWidgetLayoutCount;

    @SerializedName("wc")
    private String widgetColor;

    @SerializedName("wci")
    private String widgetIconColor;

    @SerializedName("wlw")
    private Float widgetLineWidth;

    /**
     * The inner line width has its own key "wlwi", separate from "wlw".
     */
    @SerializedName("wlwi")
    private Float widgetLineWidthInner;

    @SerializedName("dw")
    private Boolean displayWidget;

    @SerializedName("cd")
    private SectionStyle widgetConfig;

    public Integer getSideWidgetLayoutCount() { return sideWidgetLayoutCount; }

    public Integer getWidgetAmount() {
        return widgetAmount;
    }

    public String getWidgetColor() { return widgetColor; }

    public String getWidgetIconColor() {
        return widgetIconColor;
    }

    public Float getWidgetLineWidth() {
        return widgetLineWidth;
    }

    public Float getWidgetLineWidthInner() {
        return widgetLineWidthInner;
    }

    public Boolean getDisplayWidget() {
        return displayWidget;
    }

    public SectionStyle getWidgetConfig() { return widgetConfig; }

}
