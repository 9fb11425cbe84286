/*
 * Paging details read by Gson from short keys; getters expose only the page URL and whether a next
 * page exists, which is false when "np" is absent.
 */
package com.torrador.newsapp.api.response2;

import com.google.gson.annotations.SerializedName;

public class ProfileSummary {

    @SerializedName("pt")
    private String pageTitle;

    @SerializedName("ps")
    private String pageSize;

    @SerializedName("np")
    private boolean hasNextPage;

    @SerializedName("pu")
    private String pageUrl;

    public String getPageUrl() {
        return pageUrl;
    }

    public boolean isNextPage() {
        return hasNextPage;
    }

}
