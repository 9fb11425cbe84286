/*
 * Gson-filled limit settings; only the plm count has a getter, and it reads 0 when its key is
 * missing.
 */
package com.torrador.newsapp.api.response2;

import com.google.gson.annotations.SerializedName;

public class LimitSettings {

    @SerializedName("ufg")
    private boolean usingFlag;

    @SerializedName("plm")
    private int plmCount;

    public int getPlmCount() {
        return plmCount;
    }

}
