/*
 * One row of an order book, pairing a bid price, volume and count with a sell price, volume and
 * count. SecurityQuote holds a list of these under key "ob".
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class OrderBookLevel implements DataModel {
    /**
     * Prices are plain longs, like the other price fields in this package, and are returned in
     * whatever integer unit the JSON uses, with no scaling here.
     */
    @SerializedName("bp")
    private long bidPrice;

    @SerializedName("bv")
    private long bidVolume;

    @SerializedName("bc")
    private long bidCount;

    @SerializedName("sp")
    private long sellPrice;

    @SerializedName("sv")
    private long sellVolume;

    @SerializedName("sc")
    private long sellCount;

    public OrderBookLevel() {
    }

    public long getBidCount() {
        return bidCount;
    }

    public long getBidPrice() {
        return bidPrice;
    }

    public long getBidVolume() {
        return bidVolume;
    }

    public long getSellCount() {
        return sellCount;
    }

    public long getSellPrice() {
        return sellPrice;
    }

    public long getSellVolume() {
        return sellVolume;
    }
}
