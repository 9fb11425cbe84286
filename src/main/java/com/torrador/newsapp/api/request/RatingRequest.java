/*
 * Sends only an int rating under r, and no range check is made here.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class RatingRequest {
    @SerializedName("r")
    private int rating;

    public RatingRequest(int rating) {
        this.rating = rating;
    }
}
