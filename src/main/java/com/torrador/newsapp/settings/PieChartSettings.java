/*
 * Pie chart settings: LayoutSettings plus a PanelStyle under "cd", with ticker, header and
 * end-label options, all bound by Gson to short JSON keys. With only getters, each value is
 * whatever the JSON held, or null for a missing key. Text, font and colour values stay as raw
 * strings. Sizes, ratios and offsets are Floats and the ticker count is an Integer, so callers
 * must null-check before unboxing.
 */
package com.torrador.newsapp.settings;

import com.torrador.newsapp.chart.model.PanelStyle;
import com.google.gson.annotations.SerializedName;

public class PieChartSettings extends LayoutSettings {

    /**
     * Most ticker keys share the "ct" prefix, and "ct" on its own holds the ticker text, so a new
     * key must not collide with these or with any inherited key.
     */
    @SerializedName("cts")
    private Float tickerSpeed;

    @SerializedName("ctrp")
    private Float tickerRowPadding;

    @SerializedName("ctsp")
    private Float tickerSpacing;

    @SerializedName("ctox")
    private Float tickerOffsetX;

    @SerializedName("ctoy")
    private Float tickerOffsetY;

    @SerializedName("cttf")
    private String tickerTextFont;

    /**
     * The only "cd" in this chain, typed here as PanelStyle; other chart settings bind the same
     * key to different types.
     */
    @SerializedName("cd")
    private PanelStyle tickerConfig;

    @SerializedName("dct")
    private Boolean displayCurrentTime;

    @SerializedName("del")
    private Boolean displayEndLabel;

    @SerializedName("dhe")
    private Boolean displayHeader;

    @SerializedName("dsuh")
    private Boolean displaySummaryHeader;

    @SerializedName("elc")
    private String endLabelColor;

    @SerializedName("elts")
    private Float endLabelTextSize;

    @SerializedName("eltf")
    private String endLabelTextFont;

    @SerializedName("hc")
    private String headerColor;

    /**
     * Header and ticker proportions arrive as plain Floats, and no range is enforced here.
     */
    @SerializedName("hr")
    private Float headerRatio;

    @SerializedName("ma")
    private Float marginAmount;

    /**
     * Boxed Integer: an absent "tca" gives null, so unboxing it into an int without a check throws
     * NullPointerException.
     */
    @SerializedName("tca")
    private Integer tickerCount;

    @SerializedName("tcc")
    private String tickerColorCode;

    @SerializedName("tcr")
    private Float tickerRatio;

    @SerializedName("upv")
    private Boolean updateVisible;

    @SerializedName("ct")
    private String tickerText;

    @SerializedName("ctc")
    private String tickerTextColor;

    public Float getTickerOffsetX() {
        return tickerOffsetX;
    }

    public Float getTickerOffsetY() {
        return tickerOffsetY;
    }

    public Float getTickerRowPadding() {
        return tickerRowPadding;
    }

    public Float getTickerSpeed() {
        return tickerSpeed;
    }

    public Float getTickerSpacing() {
        return tickerSpacing;
    }

    public String getTickerTextFont() { return tickerTextFont; }

    public PanelStyle getTickerConfig() { return tickerConfig; }

    public Boolean getDisplayCurrentTime() {
        return displayCurrentTime;
    }

    public Boolean getDisplayEndLabel() {
        return displayEndLabel;
    }

    public Boolean getDisplayHeader() {
        return displayHeader;
    }

    public Boolean getDisplaySummaryHeader() { return displaySummaryHeader; }

    public String getEndLabelColor() {
        return endLabelColor;
    }

    public Float getEndLabelTextSize() {
        return endLabelTextSize;
    }

    public String getEndLabelTextFont() {
        return endLabelTextFont;
    }

    public String getHeaderColor() {
        return headerColor;
    }

    public Float getHeaderRatio() {
        return headerRatio;
    }

    public Float getMarginAmount() {
        return marginAmount;
    }

    public Integer getTickerCount() {
        return tickerCount;
    }

    public String getTickerColorCode() { return tickerColorCode; }

    public Float getTickerColor() { return tickerRatio; }

    public Boolean getUpdateVisible() {
        return updateVisible;
    }

    public String getTickerText() { return tickerText; }

    public String getTickerTextColor() { return tickerTextColor; }

}
