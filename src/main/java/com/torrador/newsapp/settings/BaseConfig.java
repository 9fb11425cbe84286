/*
 * Root of the chart settings hierarchy that Gson fills from JSON, with each field bound to the
 * short key in its @SerializedName. Subclasses add their own keys, so a payload for any chart type
 * also carries these common ones. There are getters but no setters, so the values come only from
 * deserialization. Every field is a boxed or object type, so a key absent from the JSON leaves
 * null, and callers must check before unboxing.
 */
package com.torrador.newsapp.settings;

import com.torrador.newsapp.chart.data.ValueBase;
import com.torrador.newsapp.chart.dto.AxisRangeStyle;
import com.torrador.newsapp.chart.dto.PointLabelStyle;
import com.torrador.newsapp.chart.dto.SeriesStyle;
import com.google.gson.annotations.SerializedName;

/**
 * Subclasses must not reuse any of these keys, because Gson rejects a class whose hierarchy
 * declares the same serialized name twice; "cd" appears once per chain, in the leaf classes.
 */
public class BaseConfig {

    @SerializedName("bc")
    private String symbolCode;
    @SerializedName("d")
    private PointLabelStyle chartData;

    @SerializedName("te")
    private Boolean tradeEnabled;
    @SerializedName("xa")
    private AxisRangeStyle exchangeInfo;

    @SerializedName("l")
    private SeriesStyle listingInfo;
    @SerializedName("dde")
    private Boolean dynamicDepthEnabled;
    @SerializedName("ddf")
    private Float dynamicDepthFactor;
    @SerializedName("dm")
    private Boolean darkMode;
    /**
     * The four offsets are independent keys, so any subset may be present and each missing one is
     * null.
     */
    @SerializedName("ebo")
    private Float elementBottomOffset;
    @SerializedName("elo")
    private Float elementLeftOffset;
    @SerializedName("ero")
    private Float elementRightOffset;
    @SerializedName("eto")
    private Float elementTopOffset;
    @SerializedName("hae")
    private Boolean hideAds;
    @SerializedName("hpte")
    private Boolean highlightPriceTrend;
    @SerializedName("le")
    private Boolean labelEnabled;

    /**
     * Typed as ValueBase, so Gson builds this nested object from that class's own fields.
     */
    @SerializedName("mko")
    private ValueBase markerOptions;
    @SerializedName("mhd")
    private Float maxHeightDp;
    @SerializedName("ndt")
    private String noDataText;
    /**
     * The colour is kept as the raw JSON string; nothing here parses or validates it.
     */
    @SerializedName("ndtc")
    private String noDataTextColor;
    @SerializedName("ndtt")
    private String noDataTitle;
    @SerializedName("ue")
    private Boolean useExtended;

    public String getSymbolCode() { return symbolCode; }

    public PointLabelStyle getChartData() {
        return chartData;
    }

    public Boolean getDynamicDepthEnabled() {
        return dynamicDepthEnabled;
    }

    public Float getDynamicDepthFactor() { return dynamicDepthFactor; }

    public Boolean getDarkMode() { return darkMode; }

    public Float getElementBottomOffset() {
        return elementBottomOffset;
    }

    public Float getElementLeftOffset() {
        return elementLeftOffset;
    }

    public Float getElementRightOffset() {
        return elementRightOffset;
    }

    public Float getElementTopOffset() {
        return elementTopOffset;
    }

    public Boolean getHideAds() {
        return hideAds;
    }

    public Boolean getHighlightPriceTrend() { return highlightPriceTrend; }

    public SeriesStyle getListingInfo() {
        return listingInfo;
    }

    public Boolean getLabelEnabled() {
        return labelEnabled;
    }

    public ValueBase getMarkerOptions() {
        return markerOptions;
    }

    public Float getMaxHeightDp() {
        return maxHeightDp;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public String getNoDataTextColor() {
        return noDataTextColor;
    }

    public String getNoDataTitle() {
        return noDataTitle;
    }

    public Boolean getTradeEnabled() {
        return tradeEnabled;
    }

    public Boolean getUseExtended() {
        return useExtended;
    }

    public AxisRangeStyle getExchangeInfo() { return exchangeInfo; }

}
