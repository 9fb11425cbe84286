/*
 * One named indicator reading with an optional value and signal, plus a lock flag and the VIP
 * level needed to see it.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class IndicatorValue implements DataModel {
    @SerializedName("name")
    private String name;
    /**
     * Double and Integer are boxed, so a missing or null JSON value stays null, and unboxing it
     * into a primitive throws NullPointerException.
     */
    @SerializedName("value")
    private Double value;
    @SerializedName("signal_type")
    private Integer signalType;
    @SerializedName("min_required_vip_level_str")
    private String minVipLevelText;
    @SerializedName("min_required_vip_level_int")
    private Integer minVipLevel;
    @SerializedName("is_locked")
    private boolean locked;

    public String getName() {
        return name;
    }

    public Integer getSignalType() {
        return signalType;
    }

    public Double getValue() {
        return value;
    }

    public boolean isLocked() {
        return locked;
    }
}
