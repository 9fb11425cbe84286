/*
 * Gathers the home screen payload in one Gson object: index quotes, snapshots, tag quotes,
 * listings, specials, posts, an order-flow quote and the ad slots. Each getter returns the decoded
 * reference directly, so any section the server leaves out comes back as null rather than as an
 * empty list, and callers need to check each one.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.model.technical.feed.Post;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeData implements DataModel {

    public AdSlots getAds() {
        return ads;
    }

    public List<IndexQuote> getIndexList() {
        return indexList;
    }

    public List<IndexSnapshot> getMsmList() {
        return msmList;
    }

    public OrderFlow getMarketQuote() {
        return marketQuote;
    }

    public List<ListingResponse> getFilters() {
        return filters;
    }

    public List<StockItem> getSpecials() {
        return specials;
    }

    public List<Post> getTagNames() {
        return tagNames;
    }

    public List<TagQuote> getTopics() {
        return topics;
    }

    @SerializedName("tn")
    private List<Post> tagNames;

    @SerializedName("dx")
    private List<IndexQuote> indexList;

    @SerializedName("tt")
    private List<TagQuote> topics;

    @SerializedName("msm")
    private List<IndexSnapshot> msmList;

    @SerializedName("tf")
    private List<ListingResponse> filters;

    @SerializedName("sp")
    private List<StockItem> specials;

    @SerializedName("mqi")
    private OrderFlow marketQuote;

    @SerializedName("ad")
    private AdSlots ads;

}
