/*
 * Decodes a nickname, a list of ReactionItem under "rl" and a boolean under "nr". isNew returns
 * false when "nr" is absent, and getRankItems returns null when "rl" is absent.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankList implements DataModel {

    public String getNickname() {
        return nickname;
    }

    public List<ReactionItem> getRankItems() {
        return rankItems;
    }

    public boolean isNew() {
        return isNew;
    }

    @SerializedName("nk")
    private String nickname;

    @SerializedName("rl")
    private List<ReactionItem> rankItems;

    @SerializedName("nr")
    private boolean isNew;
}
