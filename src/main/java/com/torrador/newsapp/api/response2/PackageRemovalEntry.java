/*
 * Same shape and JSON keys as NameCount: a package name and a remove count filled by Gson, with
 * null and 0 when a key is absent.
 */
package com.torrador.newsapp.api.response2;

import com.google.gson.annotations.SerializedName;

public class PackageRemovalEntry {
    @SerializedName("pn")
    private String packageName;

    @SerializedName("rm")
    private int removeCount;

    public String getPackageName() {
        return packageName;
    }

    public int getRemoveCount() {
        return removeCount;
    }
}
