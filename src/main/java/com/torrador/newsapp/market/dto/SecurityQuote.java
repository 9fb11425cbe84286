/*
 * Full quote for one security decoded by Gson. It holds price, volume and value figures, unit and
 * currency strings, a market data time, and nested order book rows and institutional counts. Two
 * helpers turn the last and first prices into percent changes against the year's first price.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SecurityQuote implements DataModel {
    @SerializedName("t")
    private String title;

    @SerializedName("fn")
    private String fullName;

    @SerializedName("ins")
    private int instrumentType;

    /**
     * All price and volume fields are primitive longs, so any missing key reads as 0. A
     * yearFirstPrice of 0 is also what makes both percent helpers return 0.
     */
    @SerializedName("op")
    private long openPrice;

    @SerializedName("fp")
    private long firstPrice;

    @SerializedName("lp")
    private long lastPrice;

    @SerializedName("nt")
    private long numberOfTrades;

    @SerializedName("vot")
    private long totalVolume;

    @SerializedName("vat")
    private long totalValue;

    @SerializedName("lpr")
    private long lowPrice;

    @SerializedName("hpr")
    private long highPrice;

    @SerializedName("yfp")
    private long yearFirstPrice;

    @SerializedName("bv")
    private long bidVolume;

    @SerializedName("ahp")
    private long averageHighPrice;

    @SerializedName("alp")
    private long averageLowPrice;

    @SerializedName("tu")
    private String tradeUnit;

    @SerializedName("cu")
    private String currencyCode;

    @SerializedName("mdt")
    private long marketDataTime;

    /**
     * The order book list and the institutional counts are nested objects and stay null when their
     * keys are absent. Check them before iterating or reading counts.
     */
    @SerializedName("ob")
    private List<OrderBookLevel> orderBook;

    @SerializedName("ic")
    private InstitutionalCounts institutionalCounts;

    public SecurityQuote() {
    }

    public long getAverageHighPrice() {
        return averageHighPrice;
    }

    public long getAverageLowPrice() {
        return averageLowPrice;
    }

    public long getBidVolume() {
        return bidVolume;
    }

    // Percent change of the last price against the year's first price; 0 when that is unknown.
    public double getLastPriceYtdPercent() {
        // Multiplying by 100.0 before dividing keeps the division in double. For example,
        // lastPrice 990 against yearFirstPrice 1100 gives 99000.0 / 1100 − 100 = −10.0.
        if (yearFirstPrice == 0) return 0;
        return lastPrice * 100.0 / yearFirstPrice - 100;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getFirstPrice() {
        return firstPrice;
    }

    // Percent change of the first price against the year's first price; 0 when that is unknown.
    public double getFirstPriceYtdPercent() {
        // Same formula applied to the first price: firstPrice 1210 and yearFirstPrice 1100 give
        // 121000.0 / 1100 − 100 = 10.0.
        if (yearFirstPrice == 0) return 0;
        return firstPrice * 100.0 / yearFirstPrice - 100;
    }

    public String getFullName() {
        return fullName;
    }

    public long getHighPrice() {
        return highPrice;
    }

    public InstitutionalCounts getInstitutionalCounts() {
        return institutionalCounts;
    }

    public int getInstrumentType() {
        return instrumentType;
    }

    public long getLastPrice() {
        return lastPrice;
    }

    public long getLowPrice() {
        return lowPrice;
    }

    public long getMarketDataTime() {
        return marketDataTime;
    }

    public long getNumberOfTrades() {
        return numberOfTrades;
    }

    public long getOpenPrice() {
        return openPrice;
    }

    public List<OrderBookLevel> getOrderBook() {
        return orderBook;
    }

    public String getTitle() {
        return title;
    }

    public String getTradeUnit() {
        return tradeUnit;
    }

    public long getTotalValue() {
        return totalValue;
    }

    public long getTotalVolume() {
        return totalVolume;
    }

    public long getYearFirstPrice() {
        return yearFirstPrice;
    }
}
