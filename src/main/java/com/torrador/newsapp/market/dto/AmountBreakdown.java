/*
 * Holds one ranked row of amounts, either built through the constructor or filled by Gson from
 * short JSON keys. The category is a Post and the total, buy and market amounts are FeedItem
 * values. After construction only the active flag can change, through setActive.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.model.technical.feed.FeedItem;
import com.torrador.newsapp.model.technical.feed.Post;
import com.google.gson.annotations.SerializedName;

public class AmountBreakdown implements DataModel {
    @SerializedName("f")
    private boolean active;

    @SerializedName("r")
    private int rank;

    @SerializedName("n")
    private Post category;

    @SerializedName("ta")
    private FeedItem totalAmount;

    @SerializedName("ba")
    private FeedItem buyAmount;

    @SerializedName("ma")
    private FeedItem marketAmount;

    /**
     * The parameters run category, total, market, buy, which differs from the field order. Callers
     * passing the three FeedItem values by position must put market before buy.
     */
    public AmountBreakdown(Post category, FeedItem totalAmount, FeedItem marketAmount, FeedItem buyAmount, int rank, boolean active) {
        this.category = category;
        this.totalAmount = totalAmount;
        this.marketAmount = marketAmount;
        this.buyAmount = buyAmount;
        this.rank = rank;
        this.active = active;
    }

    public FeedItem getBuyAmount() {
        return buyAmount;
    }

    public FeedItem getMarketAmount() {
        return marketAmount;
    }

    public Post getCategory() {
        return category;
    }

    public int getRank() {
        return rank;
    }

    public FeedItem getTotalAmount() {
        return totalAmount;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
