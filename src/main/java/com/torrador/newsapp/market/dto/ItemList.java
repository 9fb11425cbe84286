/*
 * Page of FeedItem entries with a key for fetching the next page and a flag for whether more
 * remain. It is built by Gson or by the constructor, and QuoteDetailBundle and TimeSeriesNews each
 * embed one.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.model.technical.feed.FeedItem;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemList implements DataModel {
    @SerializedName("nl")
    private List<FeedItem> items;

    @SerializedName("nk")
    private String nextKey;

    @SerializedName("nr")
    private boolean more;

    /**
     * Keeps the list reference it is given, so later changes to the caller's list show through
     * getItems.
     */
    public ItemList(List<FeedItem> items, String nextKey, boolean more) {
        this.items = items;
        this.nextKey = nextKey;
        this.more = more;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public String getNextKey() {
        return nextKey;
    }

    public boolean isMore() {
        return more;
    }
}
