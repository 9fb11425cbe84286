package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * All four ints are primitives, so a value of 0 is still sent. The criteria list may be null.
 */
public class CreateAlertRequest {
    @SerializedName("ti")
    private int tagId;

    @SerializedName("tt")
    private int tagType;

    @SerializedName("rt")
    private int repeatMode;

    @SerializedName("nt")
    private int alertMode;

    @SerializedName("n")
    private String name;

    @SerializedName("ais")
    private List<AlertCriterion> criteria;

    public CreateAlertRequest(int tagId, int tagType, int repeatMode, int alertMode, String name, List<AlertCriterion> criteria) {
        this.tagId = tagId;
        this.tagType = tagType;
        this.repeatMode = repeatMode;
        this.alertMode = alertMode;
        this.name = name;
        this.criteria = criteria;
    }
}
