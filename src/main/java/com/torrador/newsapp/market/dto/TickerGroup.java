/*
 * Ticker group record decoded by Gson with seven fields from short keys. Getters exist only for
 * the name, headline, last trade and last message.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class TickerGroup implements DataModel {
    @SerializedName("i")
    private int id;

    @SerializedName("n")
    private String name;

    @SerializedName("g")
    private int group;

    @SerializedName("hi")
    private String headline;

    @SerializedName("lt")
    private String lastTrade;

    @SerializedName("lm")
    private String lastMessage;

    @SerializedName("a")
    private String alias;

    public TickerGroup() {
    }

    public String getHeadline() {
        return headline;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastTrade() {
        return lastTrade;
    }

    public String getName() {
        return name;
    }
}
