/*
 * Groups tags under a category id and name, and the list under "tis" holds TagDetail entries.
 * UserTagApi.getTagsByType returns a list of these inside ApiResponse.
 */
package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagCategory implements DataModel {


    @SerializedName("tti")
    private int categoryId;
    @SerializedName("ttn")
    private String categoryName;
    @SerializedName("tis")
    private List<TagDetail> tags;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<TagDetail> getTags() {
        return tags;
    }
}
