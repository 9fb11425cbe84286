/*
 * Gson record of three ints for a level size, a daily level size and a rank. Each is 0 when its
 * key is absent, and there are no setters.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class LevelLimits implements DataModel {
    @SerializedName("ls")
    private int levelSize;

    @SerializedName("dls")
    private int dailyLevelSize;

    @SerializedName("r")
    private int rank;

    public LevelLimits() {
    }

    public int getDailyLevelSize() {
        return dailyLevelSize;
    }

    public int getLevelSize() {
        return levelSize;
    }

    public int getRank() {
        return rank;
    }
}
