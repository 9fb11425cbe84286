/*
 * Security record decoded by Gson, with text and link fields, two int price settings, a nested
 * HeadlineInfo status and an optional display flag. Unlike its neighbours it does not implement
 * DataModel.
 */
package com.torrador.newsapp.market.dto;

import com.google.gson.annotations.SerializedName;

public class SecurityInfo {
    @SerializedName("i")
    private int id;

    @SerializedName("t")
    private String title;

    @SerializedName("lt")
    private String lastTrade;

    @SerializedName("lm")
    private String lastMessage;

    @SerializedName("jl")
    private String jumpLink;

    @SerializedName("a")
    private String alias;

    @SerializedName("pdt")
    private int priceDecimalType;

    @SerializedName("pt")
    private int priceType;

    @SerializedName("s")
    private HeadlineInfo status;

    @SerializedName("snu")
    private Boolean showNewUpdates;

    public SecurityInfo() {
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getLastTrade() {
        return lastTrade;
    }

    public HeadlineInfo getStatus() {
        return status;
    }

    // Treated as true when the field is absent.
    public Boolean getShowNewUpdates() {
        // The declared type is Boolean, but the result is never null. Only an explicit false in
        // the JSON returns false.
        return showNewUpdates == null || showNewUpdates;
    }
}
