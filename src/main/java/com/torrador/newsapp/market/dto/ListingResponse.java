/*
 * Gson response that pairs one Listing, from key "p", with the InstrumentDetail list under "ts".
 * Either one is null when its key is absent.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListingResponse implements DataModel {
    @SerializedName("p")
    private Listing listing;

    @SerializedName("ts")
    private List<InstrumentDetail> tickers;

    public ListingResponse() {
    }

    public Listing getListing() {
        return listing;
    }

    public List<InstrumentDetail> getTickers() {
        return tickers;
    }
}
