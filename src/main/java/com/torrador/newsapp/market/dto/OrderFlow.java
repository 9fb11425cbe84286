/*
 * Gson record of six long counters covering prices, new entries, and bid and sell quantities. It
 * is read only through getters.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class OrderFlow implements DataModel {
    @SerializedName("pc")
    private long priceCount;

    @SerializedName("nc")
    private long newCount;

    /**
     * The bid and sell sides each have a count and a volume under separate keys. Nothing here
     * totals or compares them, and absent keys read as 0.
     */
    @SerializedName("bqc")
    private long bidQuantityCount;

    @SerializedName("bqv")
    private long bidQuantityVolume;

    @SerializedName("sqc")
    private long sellQuantityCount;

    @SerializedName("sqv")
    private long sellQuantityVolume;

    public OrderFlow() {
    }


    public long getBidQuantityCount() {
        return bidQuantityCount;
    }

    public long getBidQuantityVolume() {
        return bidQuantityVolume;
    }

    public long getNewCount() {
        return newCount;
    }

    public long getPriceCount() {
        return priceCount;
    }

    public long getSellQuantityCount() {
        return sellQuantityCount;
    }

    public long getSellQuantityVolume() {
        return sellQuantityVolume;
    }
}
