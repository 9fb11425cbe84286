/*
 * Summary record decoded by Gson, holding type and symbol labels, a title, price fields and trade
 * totals. Two helpers derive percent changes of the stored first and last prices against the
 * year's first price.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class MarketSummary implements DataModel {
    @SerializedName("ti")
    private int typeId;

    @SerializedName("tt")
    private int typeCode;

    @SerializedName("t")
    private String title;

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

    @SerializedName("yfp")
    private long yearFirstPrice;

    @SerializedName("sc")
    private String symbolCode;

    @SerializedName("sn")
    private String symbolName;

    @SerializedName("tn")
    private String typeName;

    public MarketSummary() {
    }

    // Percent change of the last price against the year's first price; 0 when that is unknown.
    public double getLastPriceYtdPercent() {
        // The zero check avoids dividing by zero. Multiplying by 100.0 first makes the arithmetic
        // double, so integer division cannot truncate. For example, lastPrice 1050 and
        // yearFirstPrice 1000 give 105000.0 / 1000 − 100 = 5.0.
        if (yearFirstPrice == 0) return 0;
        return lastPrice * 100.0 / yearFirstPrice - 100;
    }

    // Percent change of the first price against the year's first price; 0 when that is unknown.
    public double getFirstPriceYtdPercent() {
        // Uses the same steps as the last-price helper. With firstPrice 950 and yearFirstPrice
        // 1000 it gives 95000.0 / 1000 − 100 = −5.0. A real zero change and the unknown case both
        // return 0.
        if (yearFirstPrice == 0) return 0;
        return firstPrice * 100.0 / yearFirstPrice - 100;
    }

    public long getNumberOfTrades() {
        return numberOfTrades;
    }

    public String getSymbolCode() {
        return symbolCode;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getTitle() {
        return title;
    }

    public long getTotalValue() {
        return totalValue;
    }

    public long getTotalVolume() {
        return totalVolume;
    }
}
