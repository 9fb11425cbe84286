/*
 * Decodes one reaction entry: an id, a category, a user name, a text snippet, three vote totals, a
 * send time and a ratio. Every number is a primitive, so absent counts read 0 instead of null. The
 * three vote totals come from separate keys and are not derived from each other, and sendTime is
 * decoded but has no getter.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class ReactionItem implements DataModel {

    @SerializedName("i")
    private int id;

    @SerializedName("c")
    private String category;

    @SerializedName("un")
    private String userName;

    @SerializedName("sds")
    private String snippet;

    @SerializedName("v")
    private int votes;

    @SerializedName("sdt")
    private long sendTime;

    @SerializedName("r")
    private double ratio;

    @SerializedName("uv")
    private int upVotes;

    @SerializedName("dv")
    private int downVotes;

    public String getCategory() {
        return category;
    }

    public int getDownVotes() {
        return downVotes;
    }

    public int getId() {
        return id;
    }

    public double getRatio() {
        return ratio;
    }

    public String getSnippet() {
        return snippet;
    }

    public int getUpVotes() {
        return upVotes;
    }

    public String getUserName() {
        return userName;
    }

    public int getVotes() {
        return votes;
    }
}
