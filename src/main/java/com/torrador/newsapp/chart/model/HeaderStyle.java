/*
 * Adds a header colour string, key hc, to the item keys of ItemStyle; the bar, subgroup and
 * highlight styles extend it.
 */
package com.torrador.newsapp.chart.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess, unused"})
public class HeaderStyle extends ItemBaseStyle {
    @SerializedName("hc")
    private String headerColor;

    public String getHeaderColor() {
        return headerColor;
    }
}
