/*
 * Wraps one URL read from the key u; it is null when that key is absent.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class LinkItem implements DataModel {
    @SerializedName("u")
    private String url;

    public String getUrl() {
        return url;
    }
}
