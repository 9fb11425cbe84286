/*
 * Per-symbol statistics decoded by Gson, with a symbol name, share and open-price figures each
 * paired with a change, and a volume ratio.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class SymbolStats implements DataModel {
    @SerializedName("sn")
    private String symbolName;

    @SerializedName("nos")
    private long numberOfShares;

    /**
     * The open price and its change are doubles while the share figures are longs. Each change
     * comes from its own key and is not computed from other fields here.
     */
    @SerializedName("op")
    private double openPrice;

    @SerializedName("vr")
    private long volumeRatio;

    @SerializedName("nosc")
    private long numberOfSharesChange;

    @SerializedName("opc")
    private double openPriceChange;

    public SymbolStats() {
    }

    public long getNumberOfShares() {
        return numberOfShares;
    }

    public long getNumberOfSharesChange() {
        return numberOfSharesChange;
    }

    public double getOpenPrice() {
        return openPrice;
    }

    public double getOpenPriceChange() {
        return openPriceChange;
    }

    public String getSymbolName() {
        return symbolName;
    }
}
