/*
 * Carries the same eight institutional and customer bid and sell figures as DepthPoint, under the
 * same JSON keys but without a timestamp. SecurityQuote holds one of these under key "ic".
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class InstitutionalCounts implements DataModel {
    /**
     * Each figure is a primitive long filled by Gson, so any absent key leaves 0, which cannot be
     * told apart from a reported zero.
     */
    @SerializedName("ibv")
    private long institutionalBidVolume;

    @SerializedName("isv")
    private long institutionalSellVolume;

    @SerializedName("ibc")
    private long institutionalBidCount;

    @SerializedName("isc")
    private long institutionalSellCount;

    @SerializedName("cbv")
    private long customerBidVolume;

    @SerializedName("csv")
    private long customerSellVolume;

    @SerializedName("cbc")
    private long customerBidCount;

    @SerializedName("csc")
    private long customerSellCount;

    /**
     * Gson builds instances through this empty constructor. There are no setters, so values only
     * ever come from parsing.
     */
    public InstitutionalCounts() {
    }

    public long getCustomerBidCount() {
        return customerBidCount;
    }

    public long getCustomerBidVolume() {
        return customerBidVolume;
    }

    public long getCustomerSellCount() {
        return customerSellCount;
    }

    public long getCustomerSellVolume() {
        return customerSellVolume;
    }

    public long getInstitutionalBidCount() {
        return institutionalBidCount;
    }

    public long getInstitutionalBidVolume() {
        return institutionalBidVolume;
    }

    public long getInstitutionalSellCount() {
        return institutionalSellCount;
    }

    public long getInstitutionalSellVolume() {
        return institutionalSellVolume;
    }
}
