/*
 * Wraps a search query string under q as a Gson request body.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class SearchRequest {
    @SerializedName("q")
    private String query;

    public SearchRequest(String query) {
        this.query = query;
    }
}
