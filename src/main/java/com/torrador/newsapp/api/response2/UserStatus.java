/*
 * Status block Gson fills from short keys: a display name, visit codes, three update or mode
 * flags, a last active version and a message. Most getters return the stored value, while the
 * display name is only tested for presence.
 */
package com.torrador.newsapp.api.response2;

import com.torrador.newsapp.common.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserStatus {

    @SerializedName("du")
    private String userDisplayName;

    @SerializedName("uvc")
    private List<String> userVisitCodes;

    @SerializedName("su")
    private boolean secondaryUpdate;

    @SerializedName("fu")
    private boolean featureUpdate;

    @SerializedName("aom")
    private boolean alwaysOnMode;

    /**
     * Integer rather than int, so a missing "lav" key yields null, not 0, and unboxing it without
     * a check throws NullPointerException.
     */
    @SerializedName("lav")
    private Integer lastActiveVersion;

    @SerializedName("m")
    private String message;

    public Integer getLastActiveVersion() {
        return lastActiveVersion;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getUserVisitCodes() {
        return userVisitCodes;
    }

    /**
     * Negates StringUtils.isNullOrEmpty on the name, so callers learn only whether a name is set,
     * never the name itself.
     */
    public boolean hasDisplayName() {
        return !StringUtils.isNullOrEmpty(userDisplayName);
    }

    public boolean isAlwaysOnMode() {
        return alwaysOnMode;
    }

    public boolean isFeatureUpdate() {
        return featureUpdate;
    }

    public boolean isSecondaryUpdate() {
        return secondaryUpdate;
    }

}
