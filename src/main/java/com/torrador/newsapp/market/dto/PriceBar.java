/*
 * One bar of a price history, decoded by Gson, with raw and adjusted prices, volumes, a trade
 * count, a timestamp and two date strings. PriceHistory carries a list of these. Two helpers give
 * the percent change of the close and first prices against the year's first price.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class PriceBar implements DataModel {
    @SerializedName("ts")
    private long timestamp;

    @SerializedName("op")
    private long openPrice;

    @SerializedName("hp")
    private long highPrice;

    @SerializedName("lp")
    private long lowPrice;

    @SerializedName("cp")
    private long closePrice;

    @SerializedName("fp")
    private long firstPrice;

    @SerializedName("yfp")
    private long yearFirstPrice;

    @SerializedName("v")
    private long volume;

    @SerializedName("tv")
    private long totalVolume;

    @SerializedName("tc")
    private long tradeCount;

    /**
     * The adjusted prices come from their own keys and are not computed here. There is no adjusted
     * year-first price, so the percent helpers use only raw prices.
     */
    @SerializedName("aop")
    private long adjustedOpenPrice;

    @SerializedName("ahp")
    private long adjustedHighPrice;

    @SerializedName("alp")
    private long adjustedLowPrice;

    @SerializedName("acp")
    private long adjustedClosePrice;

    @SerializedName("afp")
    private long adjustedFirstPrice;

    /**
     * Both date strings arrive alongside the numeric timestamp and are returned unparsed. Nothing
     * here checks that the three agree.
     */
    @SerializedName("jds")
    private String jsonDate;

    @SerializedName("ds")
    private String dateString;

    public PriceBar() {
    }

    public long getAdjustedClosePrice() {
        return adjustedClosePrice;
    }

    public long getAdjustedHighPrice() {
        return adjustedHighPrice;
    }

    public long getAdjustedLowPrice() {
        return adjustedLowPrice;
    }

    public long getAdjustedOpenPrice() {
        return adjustedOpenPrice;
    }

    public long getClosePrice() {
        return closePrice;
    }

    // Percent change of the close price against the year's first price; 0 when that is unknown.
    public double getClosePriceYtdPercent() {
        // Returning 0 on a zero base avoids dividing by zero. The 100.0 literal makes the product
        // a double, so large prices cannot overflow a long. For example, closePrice 1200 and
        // yearFirstPrice 1000 give 120000.0 / 1000 − 100 = 20.0.
        if (yearFirstPrice == 0) return 0;
        return closePrice * 100.0 / yearFirstPrice - 100;
    }

    public long getFirstPrice() {
        return firstPrice;
    }

    // Percent change of the first price against the year's first price; 0 when that is unknown.
    public double getFirstPriceYtdPercent() {
        // Same formula as the close-price helper. firstPrice 800 against yearFirstPrice 1000 gives
        // 80000.0 / 1000 − 100 = −20.0.
        if (yearFirstPrice == 0) return 0;
        return firstPrice * 100.0 / yearFirstPrice - 100;
    }

    public long getHighPrice() {
        return highPrice;
    }

    public long getLowPrice() {
        return lowPrice;
    }

    public long getOpenPrice() {
        return openPrice;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTradeCount() {
        return tradeCount;
    }

    public long getTotalVolume() {
        return totalVolume;
    }

    public long getVolume() {
        return volume;
    }

    public long getYearFirstPrice() {
        return yearFirstPrice;
    }

    public String getJsonDate() {
        return jsonDate;
    }

    public String getDateString() {
        return dateString;
    }
}
