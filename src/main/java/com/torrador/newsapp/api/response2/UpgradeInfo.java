/*
 * Gson-filled pair of a UserProfile read from "up" and a remove count read from "rm"; the profile
 * is null and the count 0 when their keys are missing.
 */
package com.torrador.newsapp.api.response2;

import com.torrador.newsapp.market.dto.UserProfile;
import com.google.gson.annotations.SerializedName;

public class UpgradeInfo {

    @SerializedName("up")
    private UserProfile upgradeType;

    @SerializedName("rm")
    private int removeCount;

    public int getRemoveCount() {
        return removeCount;
    }

    public UserProfile getUpgradeType() {
        return upgradeType;
    }

}
