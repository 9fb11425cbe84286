/*
 * Pairs a page of news, as an ItemList, with one TagDetail. It is either built by the constructor
 * or read by Gson from keys "nlr" and "t", and both references are kept as given.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class QuoteDetailBundle implements DataModel {
    @SerializedName("nlr")
    private ItemList news;

    @SerializedName("t")
    private TagDetail stockDetail;

    public QuoteDetailBundle(ItemList news, TagDetail stockDetail) {
        this.news = news;
        this.stockDetail = stockDetail;
    }

    public ItemList getNews() {
        return news;
    }

    public TagDetail getStockDetail() {
        return stockDetail;
    }
}
