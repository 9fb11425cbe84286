/*
 * One entry of the Counters board data: a count under "c" and its date under "d", kept as a
 * string. Only the count has a getter.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class NewsCount implements DataModel {

    public int getCount() {
        return count;
    }

    @SerializedName("d")
    private String date;

    @SerializedName("c")
    private int count;

}
