/*
 * Holds the two feed items sent under "ta" and "ba" for the top and bottom ad slots. Either getter
 * returns null when its key is absent.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.model.technical.feed.FeedItem;
import com.google.gson.annotations.SerializedName;

public class AdSlots implements DataModel {

    @SerializedName("ta")
    private FeedItem topAd;

    @SerializedName("ba")
    private FeedItem bottomAd;

    public FeedItem getBottomAd() {
        return bottomAd;
    }

    public FeedItem getTopAd() {
        return topAd;
    }
}
