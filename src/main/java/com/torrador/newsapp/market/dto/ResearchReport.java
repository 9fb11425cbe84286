/*
 * Report record parsed from short JSON keys: name, headline, body text, dates and the quotes of
 * its constituents, with close values kept as strings. Gson builds each Quote in the cs list from
 * that class.
 */
package com.torrador.newsapp.market.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResearchReport {
    @SerializedName("n")
    private String name;
    @SerializedName("hi")
    private String headline;
    @SerializedName("d")
    private String date;
    @SerializedName("bt")
    private String bodyText;
    @SerializedName("cs")
    private List<Quote> constituents;
    /**
     * Close and previous close arrive as strings and are returned as they are. No number parsing
     * happens here, so format and null handling rest with the caller.
     */
    @SerializedName("c")
    private String close;
    @SerializedName("pc")
    private String previousClose;
    @SerializedName("so")
    private int sortOrder;
    /**
     * A missing afu key reads as false, and a missing li key gives a like count of 0.
     */
    @SerializedName("afu")
    private boolean autoUpdate;
    @SerializedName("edt")
    private String editDate;
    @SerializedName("li")
    private int likeCount;

    public String getBodyText() {
        return bodyText;
    }

    public List<Quote> getConstituents() {
        return constituents;
    }

    public String getClose() {
        return close;
    }

    public String getEditDate() {
        return editDate;
    }

    public String getHeadline() {
        return headline;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getName() {
        return name;
    }

    public String getPreviousClose() {
        return previousClose;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }
}
