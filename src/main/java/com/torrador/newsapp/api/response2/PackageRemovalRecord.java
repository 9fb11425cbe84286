/*
 * Gson fills a package name and a remove count from the "pn" and "rm" keys.
 */
package com.torrador.newsapp.api.response2;

import com.google.gson.annotations.SerializedName;

public class PackageRemovalRecord {

    @SerializedName("pn")
    private String packageName;

    @SerializedName("rm")
    private int removeCount;

}
