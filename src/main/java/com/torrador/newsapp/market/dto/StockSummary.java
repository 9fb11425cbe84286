/*
 * Short record of one stock, filled by Gson from one- and two-letter keys: id, group, name,
 * abbreviation, last time and market, a highlight and two flags. Verified is the only field with a
 * setter, so it can be changed in memory after parsing, while every other field keeps what the
 * JSON gave.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class StockSummary implements DataModel {
    @SerializedName("i")
    private int id;
    @SerializedName("g")
    private int group;
    @SerializedName("n")
    private String name;
    @SerializedName("a")
    private String abbreviation;
    /**
     * The last time is held as text and passed through unparsed.
     */
    @SerializedName("lt")
    private String lastTime;
    @SerializedName("lm")
    private String lastMarket;
    @SerializedName("hi")
    private String highlight;
    @SerializedName("ve")
    private boolean verified;
    /**
     * Primitive boolean, so a missing ne key reads as false, the same as an explicit false.
     */
    @SerializedName("ne")
    private boolean notEligible;

    public int getId() {
        return id;
    }

    public int getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getLastTime() {
        return lastTime;
    }

    public boolean isNotEligible() {
        return notEligible;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getLastMarket() {
        return lastMarket;
    }

    public boolean isVerified() {
        return verified;
    }
}
