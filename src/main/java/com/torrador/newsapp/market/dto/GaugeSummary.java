/*
 * Holds one gauge reading filled by Gson from JSON: a final signal, plus how many indicators voted
 * buy, sell or neutral.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class GaugeSummary implements DataModel {
    @SerializedName("title")
    private String title;
    /**
     * Kept as a raw int, with no mapping to a named signal in this class; a missing key reads as
     * 0.
     */
    @SerializedName("final_signal")
    private int finalSignal;
    @SerializedName("buy_count")
    private int buyCount;
    @SerializedName("sell_count")
    private int sellCount;
    @SerializedName("neutral_count")
    private int neutralCount;

    public int getBuyCount() {
        return buyCount;
    }

    public int getFinalSignal() {
        return finalSignal;
    }

    public int getNeutralCount() {
        return neutralCount;
    }

    public int getSellCount() {
        return sellCount;
    }
}
