package com.torrador.newsapp.chart.element;

import com.google.gson.annotations.SerializedName;

/**
 * Gson shape of a single value keyed "v" and "d". An absent "v" reads as 0.
 */
public class ValueEntry {

    @SerializedName("v")
    private float value;

    /**
     * optional spot for additional data this Entry represents
     */
    @SerializedName("d")
    private Object data;

    public Object getData() {
        return this.data;
    }

    public float getValue() {
        return this.value;
    }
}
