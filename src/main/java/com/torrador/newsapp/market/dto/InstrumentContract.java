/*
 * Instrument record decoded by Gson, grouping identity, naming, image, time and ranking fields.
 * Every field is read through a getter, and nothing can be set after parsing.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class InstrumentContract implements DataModel {
    /**
     * Every field is a boxed type or a String, so each getter returns null when its key is
     * missing, unlike the primitive fields of most records here. Check for null before unboxing.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("t")
    private String title;

    @SerializedName("ids")
    private String symbol;

    @SerializedName("cn")
    private String companyName;

    @SerializedName("idt")
    private Long timestamp;

    @SerializedName("iu")
    private String imageUrl;

    @SerializedName("tu")
    private String tickerUrl;

    /**
     * Kept as a Double, so a caller that divides or multiplies by it has to handle null first.
     */
    @SerializedName("iwhr")
    private Double imageWidthHeightRatio;

    /**
     * Start and end times arrive as strings and are returned unparsed, so any date handling falls
     * to callers.
     */
    @SerializedName("its")
    private String startTime;

    @SerializedName("ite")
    private String endTime;

    @SerializedName("pi")
    private Long pivotIndex;

    @SerializedName("px")
    private Long peakPrice;

    @SerializedName("msc")
    private Long marketSortCode;

    @SerializedName("mrf")
    private Long marketRankFactor;

    @SerializedName("asc")
    private Long askCount;

    public InstrumentContract() {
    }

    public Long getAskCount() {
        return askCount;
    }

    public String getCompanyName() {
        return companyName;
    }

    public Integer getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSymbol() {
        return symbol;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public Long getMarketRankFactor() {
        return marketRankFactor;
    }

    public Long getMarketSortCode() {
        return marketSortCode;
    }

    public Long getPeakPrice() {
        return peakPrice;
    }

    public Long getPivotIndex() {
        return pivotIndex;
    }

    public String getTickerUrl() {
        return tickerUrl;
    }

    public String getTitle() {
        return title;
    }
}
