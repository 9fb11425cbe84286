/*
 * One timestamped sample of bid and sell volumes and counts, split between an institutional side
 * and a customer side. Gson fills it from short keys, and it is read only through getters.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class DepthPoint implements DataModel {
    /**
     * Stays 0 when the "t" key is absent, because a missing primitive keeps its default.
     */
    @SerializedName("t")
    private long timestamp;

    /**
     * All eight figures are primitive longs, so an absent key reads as 0 rather than null, and
     * callers cannot tell a missing value from a reported zero.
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

    public DepthPoint() {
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

    public long getTimestamp() {
        return timestamp;
    }
}
