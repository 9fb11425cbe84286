package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * The operator and value are boxed, so they may be null and are then left out of the JSON.
 */
public class AlertCriterion {
    @SerializedName("et")
    private int indicatorId;

    @SerializedName("ot")
    private Integer operator;

    @SerializedName("v")
    private Double value;

    public AlertCriterion(int indicatorId, Integer operator, Double value) {
        this.indicatorId = indicatorId;
        this.operator = operator;
        this.value = value;
    }
}
