/*
 * Price figures for one instrument or group as Gson reads them. They cover current, previous,
 * yesterday, first, high and low prices, all-time extremes, percentages, volumes, an update time
 * and message, and group profit figures. Prices and volumes are longs taken as given with no
 * scaling here, and a missing key leaves any primitive at 0.
 */
package com.torrador.newsapp.model.technical.feed;

import com.google.gson.annotations.SerializedName;

public class PriceStats {
    @SerializedName("cp")
    private long currentPrice;
    @SerializedName("pp")
    private long previousPrice;
    @SerializedName("yp")
    private long yesterdayPrice;
    @SerializedName("fp")
    private long firstPrice;
    @SerializedName("hp")
    private long highPrice;
    @SerializedName("lp")
    private long lowPrice;
    @SerializedName("ahp")
    private long allTimeHigh;
    @SerializedName("alp")
    private long allTimeLow;
    /**
     * These percentages are doubles read as sent. They are not computed from the long prices here,
     * so nothing forces them to match.
     */
    @SerializedName("fppc")
    private double firstPricePercent;
    @SerializedName("lppc")
    private double lowPricePercent;
    @SerializedName("m")
    private String message;
    /**
     * The buy volume is the only boxed number in this class, so it alone can be null, unlike the
     * long total volume.
     */
    @SerializedName("tvb")
    private Double totalVolumeBuy;
    @SerializedName("tva")
    private long totalVolumeAll;
    /**
     * The update time comes both as text and as a long. Nothing here keeps the two in step.
     */
    @SerializedName("uts")
    private String updateTimeText;
    @SerializedName("ut")
    private long updateTime;

    /**
     * The group figures that the filter-package table shows in its profit rows. No server key for
     * them is known in the code; these four are named here.
     */
    @SerializedName("p")
    private long profit;
    /**
     * A missing key gives 0 instruments, which a caller cannot tell from a real empty group. The
     * two profit percentages likewise default to 0.0.
     */
    @SerializedName("ic")
    private int instrumentsCount;
    @SerializedName("ppc")
    private double profitPercent;
    @SerializedName("mppc")
    private double marketProfitPercent;

    public long getAllTimeHigh() {
        return allTimeHigh;
    }

    public long getAllTimeLow() {
        return allTimeLow;
    }

    public long getCurrentPrice() {
        return currentPrice;
    }

    public long getFirstPrice() {
        return firstPrice;
    }

    public double getFirstPricePercent() {
        return firstPricePercent;
    }

    public long getHighPrice() {
        return highPrice;
    }

    public double getLowPricePercent() {
        return lowPricePercent;
    }

    public long getLowPrice() {
        return lowPrice;
    }

    public String getMessage() {
        return message;
    }

    public long getPreviousPrice() {
        return previousPrice;
    }

    public long getYesterdayPrice() {
        return yesterdayPrice;
    }

    public long getProfit() {
        return profit;
    }

    public int getInstrumentsCount() {
        return instrumentsCount;
    }

    public double getProfitPercent() {
        return profitPercent;
    }

    public double getMarketProfitPercent() {
        return marketProfitPercent;
    }
}
