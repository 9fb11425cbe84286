/*
 * Carries counters decoded by Gson: two long totals and a list of NewsCount entries under "ncbd".
 * A missing total reads as 0, while a missing list makes getBoardData return null.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Counters implements DataModel {

    public long getClosedSince() {
        return closedSince;
    }

    public long getClosedToday() {
        return closedToday;
    }

    public List<NewsCount> getBoardData() {
        return boardData;
    }

    @SerializedName("nclsd")
    private long closedSince;

    @SerializedName("ncltd")
    private long closedToday;

    @SerializedName("ncbd")
    private List<NewsCount> boardData;
}
