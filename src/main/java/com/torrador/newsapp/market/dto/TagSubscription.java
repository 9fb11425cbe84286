/*
 * Describes a subscribed tag as returned by the UserTagApi subscription calls and as listed in
 * UserProfile under "tgs". It repeats TagItem's keys and adds an index under "ti" and a flag under
 * "ne". score is a boxed Double that is null when "ts" is absent, while the int and boolean fields
 * read 0 or false.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagSubscription implements DataModel {

    @SerializedName("i")
    private int id;

    @SerializedName("n")
    private String name;

    @SerializedName("fn")
    private String fullName;

    @SerializedName("tt")
    private int tagType;

    @SerializedName("ttn")
    private String tagTypeName;

    @SerializedName("en")
    private List<String> englishNames;

    @SerializedName("ti")
    private int tagIndex;

    @SerializedName("ne")
    private boolean isNew;

    @SerializedName("it")
    private boolean top;

    @SerializedName("ts")
    private Double score;

    public List<String> getEnglishNames() {
        return englishNames;
    }

    public String getFullName() {
        return fullName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTagIndex() {
        return tagIndex;
    }

    public int getTagType() {
        return tagType;
    }

    public String getTypeName() {
        return tagTypeName;
    }

    public Double getScore() {
        return score;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isTop() {
        return top;
    }
}
