/*
 * Pairs a TagItem under "t" with an int count under "c"; a missing count reads 0 and a missing tag
 * reads null.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class TagEntry implements DataModel {

    public int getCount() {
        return count;
    }

    public TagItem getTag() {
        return tag;
    }

    @SerializedName("c")
    private int count;

    @SerializedName("t")
    private TagItem tag;
}
