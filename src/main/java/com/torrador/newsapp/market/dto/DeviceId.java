/*
 * Wraps the single string the server sends under "di"; getDeviceId returns null if that key is
 * missing.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class DeviceId implements DataModel {

    public String getDeviceId() {
        return deviceId;
    }

    @SerializedName("di")
    private String deviceId;

}
