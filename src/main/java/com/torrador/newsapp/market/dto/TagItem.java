/*
 * Describes a tag by id, short and full name, type code and type name, a list under "en", a top
 * flag and a score. TagSubscription uses the same keys and adds "ti" and "ne". score is a boxed
 * Double that stays null when "ts" is absent, whereas top reads false, and englishNames has no
 * getter here.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagItem implements DataModel {

    @SerializedName("i")
    private int id;

    @SerializedName("n")
    private String name;

    @SerializedName("fn")
    private String fullName;

    @SerializedName("tt")
    private int type;

    @SerializedName("ttn")
    private String typeName;

    @SerializedName("en")
    private List<String> englishNames;

    @SerializedName("it")
    private boolean top;

    @SerializedName("ts")
    private Double score;

    public String getFullName() {
        return fullName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public Double getScore() {
        return score;
    }

    public boolean isTop() {
        return top;
    }
}
