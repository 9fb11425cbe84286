/*
 * Set of boolean switches that Gson reads from short JSON keys; each defaults to false when its
 * key is missing, so an absent flag reads as off.
 */
package com.torrador.newsapp.api.response2;

import com.google.gson.annotations.SerializedName;

public class FeatureFlags {

    @SerializedName("ac")
    private boolean accountEnabled;

    @SerializedName("s")
    private boolean sold;

    @SerializedName("c")
    private boolean closed;

    @SerializedName("iv")
    private boolean inviteVisible;

    @SerializedName("ilv")
    private boolean inviteLinkVisible;

    @SerializedName("wlc")
    private boolean welcomeVisible;

    @SerializedName("pv")
    private boolean portfolioVisible;

    /**
     * Each getter returns the stored flag as it is; nothing is derived or combined here.
     */
    public boolean isAccountEnabled() {
        return accountEnabled;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isInviteLinkVisible() {
        return inviteLinkVisible;
    }

    public boolean isInviteVisible() {
        return inviteVisible;
    }

    public boolean isPortfolioVisible() {
        return portfolioVisible;
    }

    public boolean isSold() {
        return sold;
    }

}
