/*
 * Listing description decoded by Gson, combining identity and text fields with trade-count,
 * volume-level and sort-order figures. ListingResponse wraps one together with its tickers.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class Listing implements DataModel {
    @SerializedName("i")
    private long id;

    @SerializedName("n")
    private String name;

    @SerializedName("c")
    private String code;

    @SerializedName("d")
    private String description;

    @SerializedName("tc")
    private Integer tradeCount;

    @SerializedName("vl")
    private String volumeLevel;

    @SerializedName("vlc")
    private String volumeLevelCode;

    /**
     * The volume level comes as a string, a code string and an Integer index from three separate
     * keys, and each can be missing on its own.
     */
    @SerializedName("vli")
    private Integer volumeLevelIndex;

    @SerializedName("so")
    private Long sortOrder;

    public Listing() {
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Boxes the primitive id into a Long, so this never returns null, and a missing "i" key gives
     * 0.
     */
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getSortOrder() {
        return sortOrder;
    }

    public Integer getTradeCount() {
        return tradeCount;
    }

    public String getVolumeLevel() {
        return volumeLevel;
    }

    public String getVolumeLevelCode() {
        return volumeLevelCode;
    }

    public Integer getVolumeLevelIndex() {
        return volumeLevelIndex;
    }
}
