/*
 * A text paired with an int version, both filled by Gson; a missing "v" reads as 0 and a missing
 * "t" as null.
 */
package com.torrador.newsapp.api.response2;

import com.google.gson.annotations.SerializedName;

public class TextValue {

    @SerializedName("t")
    private String text;

    @SerializedName("v")
    private int version;

    public int getVersion() {
        return version;
    }

    public String getText() {
        return text;
    }

}
