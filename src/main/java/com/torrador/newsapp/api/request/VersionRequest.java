/*
 * Sends one int version under v, and as a primitive it is written even when 0.
 */
package com.torrador.newsapp.api.request;

import com.google.gson.annotations.SerializedName;

public class VersionRequest {
    @SerializedName("v")
    private int version;

    public VersionRequest(int version) {
        this.version = version;
    }
}
