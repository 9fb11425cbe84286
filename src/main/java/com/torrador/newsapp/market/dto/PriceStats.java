/*
 * Holds one price record as whole-number longs, together with volume, turnover, trade count, a
 * state code and month figures. Two derived getters turn the stored closing and current prices
 * into a percent change against yesterdayPrice, and both guard the case where that base is zero.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class PriceStats implements DataModel {


    @SerializedName("cp")
    private long previousClose;

    @SerializedName("yfp")
    private long yesterdayPrice;

    @SerializedName("fp")
    private long currentPrice;

    @SerializedName("op")
    private long openPrice;
    @SerializedName("hp")
    private long highPrice;
    @SerializedName("lp")
    private long lowPrice;

    @SerializedName("mip")
    private long midPrice;
    @SerializedName("mxp")
    private long maxPrice;

    @SerializedName("v")
    private long volume;
    @SerializedName("tv")
    private long turnover;

    @SerializedName("tc")
    private long transactionCount;

    @SerializedName("s")
    private int state;

    /**
     * The month's traded volume and percent change that the portfolio widget shows beside the
     * day's. No server key for them is known in the code; these two are named here.
     */
    @SerializedName("mv")
    private long monthVolume;

    @SerializedName("mcp")
    private double monthChangePercent;

    public long getMonthVolume() {
        return monthVolume;
    }

    public double getMonthChangePercent() {
        return monthChangePercent;
    }

    public long getPreviousClose() {
        return previousClose;
    }

    /**
     * Gives the percent change of previousClose against yesterdayPrice. For example, 105 and 100
     * give 100.0 * 105 / 100 - 100 = 5.0. Multiplying by the double 100.0 first makes the division
     * floating point; in long arithmetic 100 * 101 / 99 would give 102 and lose the fraction of
     * 102.02.
     */
    public double getPreviousChangeRate() {
        // A zero base returns 0 without dividing, because double division by zero would give
        // Infinity or NaN.
        if (yesterdayPrice == 0) {
            return 0;
        }
        return 100.0 * previousClose / yesterdayPrice - 100;
    }

    public long getCurrentPrice() {
        return currentPrice;
    }


    /**
     * Applies the same formula to currentPrice; a current price of 95 over a base of 100 yields
     * -5.0.
     */
    public double getCurrentChangeRate() {
        if (yesterdayPrice == 0) {
            return 0;
        }
        return 100.0 * currentPrice / yesterdayPrice - 100;
    }

    public long getHighPrice() {
        return highPrice;
    }

    public long getLowPrice() {
        return lowPrice;
    }

    public long getMaxPrice() {
        return maxPrice;
    }

    public long getMidPrice() {
        return midPrice;
    }

    public long getOpenPrice() {
        return openPrice;
    }

    public long getTransactionCount() {
        return transactionCount;
    }

    public long getTurnover() {
        return turnover;
    }

    public long getVolume() {
        return volume;
    }

    public long getYesterdayPrice() {
        return yesterdayPrice;
    }
}
