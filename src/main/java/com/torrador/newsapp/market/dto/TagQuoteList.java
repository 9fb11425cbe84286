/*
 * Holds a page of TagQuote together with the ItemList sent under "nl". It is the only class here
 * with an argument constructor, so code can build one directly as well as have Gson decode it.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagQuoteList implements DataModel {

    public ItemList getNextLink() {
        return nextLink;
    }

    public List<TagQuote> getQuotes() {
        return quotes;
    }

    @SerializedName("ts")
    private List<TagQuote> quotes;

    @SerializedName("nl")
    private ItemList nextLink;

    /**
     * Gson does not call this constructor when decoding; it sets the fields by reflection.
     */
    public TagQuoteList(List<TagQuote> quotes, ItemList nextLink) {
        this.quotes = quotes;
        this.nextLink = nextLink;
    }
}
