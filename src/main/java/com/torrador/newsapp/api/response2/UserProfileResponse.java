/*
 * Wraps a UserProfile together with paging details (size, title, URL and a next-page flag), all
 * filled by Gson from short keys. The "ps", "np", "pt" and "pu" keys match ProfileSummary, but
 * here each paging field has a getter and pageSize stays a String.
 */
package com.torrador.newsapp.api.response2;

import com.torrador.newsapp.market.dto.UserProfile;
import com.google.gson.annotations.SerializedName;

public class UserProfileResponse {

    @SerializedName("u")
    private UserProfile user;

    @SerializedName("ps")
    private String pageSize;

    @SerializedName("np")
    private boolean nextPage;

    @SerializedName("pt")
    private String pageTitle;

    @SerializedName("pu")
    private String pageUrl;

    public String getPageSize() {
        return pageSize;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public UserProfile getUser() {
        return user;
    }

    public boolean isNextPage() {
        return nextPage;
    }

}
