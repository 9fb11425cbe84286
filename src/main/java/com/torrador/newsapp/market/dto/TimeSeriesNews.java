/*
 * Pairs a Counters value with an ItemList page of news, built by the constructor or by Gson from
 * keys "ts" and "nl". Both references are stored and returned as given.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class TimeSeriesNews implements DataModel {
    @SerializedName("ts")
    private Counters timeSeries;

    @SerializedName("nl")
    private ItemList news;

    public TimeSeriesNews(Counters timeSeries, ItemList news) {
        this.timeSeries = timeSeries;
        this.news = news;
    }

    public ItemList getNews() {
        return news;
    }

    public Counters getTimeSeries() {
        return timeSeries;
    }
}
