/*
 * Holds the app configuration reply that Gson fills by reflection from the short JSON keys in each
 * SerializedName annotation; there are no setters, so values come only from deserialization.
 * Nested LimitSettings, FeatureFlags, TextValue, UserStatus and UserProfile objects sit beside
 * flat update-prompt fields, and all are read through getters.
 */
package com.torrador.newsapp.api.response2;

import com.torrador.newsapp.market.dto.UserProfile;
import com.google.gson.annotations.SerializedName;

public class AppConfigResponse {

    @SerializedName("di")
    private String deviceId;

    @SerializedName("up")
    private UserProfile upgrade;

    @SerializedName("lc")
    private FeatureFlags lastCheck;

    @SerializedName("ac")
    private LimitSettings adConfig;

    @SerializedName("dc")
    private TextValue dataConfig;

    /**
     * A missing key leaves this false and the String and object fields null, so callers must
     * null-check nested objects before reading into them.
     */
    @SerializedName("uflo")
    private boolean updateForced;

    @SerializedName("uflt")
    private String updateTitle;

    @SerializedName("uflm")
    private String updateMessage;

    @SerializedName("vcr")
    private UserStatus videoReference;

    public LimitSettings getAdConfig() {
        return adConfig;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public TextValue getDataConfig() {
        return dataConfig;
    }

    public FeatureFlags getLastCheck() {
        return lastCheck;
    }

    public UserProfile getUpgrade() {
        return upgrade;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public UserStatus getVideoReference() {
        return videoReference;
    }

    public boolean isUpdateForced() {
        return updateForced;
    }

}
