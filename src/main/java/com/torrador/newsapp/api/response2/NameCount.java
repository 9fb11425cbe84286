/*
 * Pairs a package name with a remove count, both read by Gson from "pn" and "rm"; missing keys
 * give null and 0.
 */
package com.torrador.newsapp.api.response2;

import com.google.gson.annotations.SerializedName;

public class NameCount {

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
