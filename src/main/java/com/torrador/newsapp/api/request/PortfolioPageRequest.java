/*
 * Sends the nextKey string under nk to ask for the following page.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class PortfolioPageRequest {
    @SerializedName("nk")
    private String nextKey;

    public PortfolioPageRequest(String nextKey) {
        this.nextKey = nextKey;
    }
}
