/*
 * Holds headline fields decoded by Gson and, unlike most classes here, does not implement
 * DataModel. The time values stay as strings, and alias, id and group are decoded but have no
 * getter.
 */
package com.torrador.newsapp.market.dto;

import com.google.gson.annotations.SerializedName;

public class HeadlineInfo {


    @SerializedName("lm")
    private String lastModified;


    @SerializedName("hi")
    private String headline;


    @SerializedName("lt")
    private String lastTime;
    @SerializedName("a")
    private String alias;

    /**
     * Because id and group are primitive ints, a missing "i" or "g" leaves them at 0.
     */
    @SerializedName("i")
    private int id;

    @SerializedName("g")
    private int group;

    @SerializedName("n")
    private String name;


    public String getHeadline() {
        return headline;
    }

    public String getLastModified() {
        return lastModified;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getName() {
        return name;
    }
}
