/*
 * Summarizes a tag with id, name, type code and type name, a count, a last-hit time, a string
 * under "tti", an index and a rank, and each field has a getter. Here "tti" is decoded as a
 * string, whereas TagCategory decodes the same key as an int.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

public class TagSummary implements DataModel {

    @SerializedName("i")
    private int id;

    @SerializedName("n")
    private String name;

    @SerializedName("tt")
    private int tagType;

    @SerializedName("ttn")
    private String tagTypeName;

    @SerializedName("nt")
    private int newTagCount;

    /**
     * lastHitTime is a primitive long, so a missing key reads as 0 rather than null.
     */
    @SerializedName("lht")
    private long lastHitTime;

    @SerializedName("tti")
    private String tagInfo;

    @SerializedName("ti")
    private int tagIndex;

    @SerializedName("rt")
    private int rank;

    public int getId() {
        return id;
    }

    public long getLastHitTime() {
        return lastHitTime;
    }

    public String getName() {
        return name;
    }

    public int getNewTagCount() {
        return newTagCount;
    }

    public int getRank() {
        return rank;
    }

    public int getTagIndex() {
        return tagIndex;
    }

    public String getTagInfo() {
        return tagInfo;
    }

    public int getTagType() {
        return tagType;
    }

    public String getTagTypeName() {
        return tagTypeName;
    }
}
