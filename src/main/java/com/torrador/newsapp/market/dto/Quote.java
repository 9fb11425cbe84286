/*
 * Market quote for one symbol, parsed from short JSON keys: names, headline, current and opening
 * price, and change fields.
 */
package com.torrador.newsapp.market.dto;

import com.google.gson.annotations.SerializedName;

public class Quote {
    @SerializedName("s")
    private String symbol;
    @SerializedName("dn")
    private String displayName;
    @SerializedName("hi")
    private String headline;
    @SerializedName("cn")
    private String companyName;
    /**
     * The price is a primitive long, so a missing key reads as 0. The opening price is a Long that
     * stays null, so getOpenPrice can return null.
     */
    @SerializedName("p")
    private long price;
    @SerializedName("op")
    private Long openPrice;
    @SerializedName("d")
    private int direction;
    @SerializedName("cbit")
    private int changeBit;
    @SerializedName("c")
    private int change;

    public String getCompanyName() {
        return companyName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHeadline() {
        return headline;
    }

    public Long getOpenPrice() {
        return openPrice;
    }

    public long getPrice() {
        return price;
    }
}
