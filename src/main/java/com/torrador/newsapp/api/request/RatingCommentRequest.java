/*
 * Pairs an int rating under r with a comment under c; RatingRequest sends the same r key without a
 * comment.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class RatingCommentRequest {
    @SerializedName("r")
    private int rating;

    @SerializedName("c")
    private String comment;

    public RatingCommentRequest(int rating, String comment) {
        this.rating = rating;
        this.comment = comment;
    }
}
