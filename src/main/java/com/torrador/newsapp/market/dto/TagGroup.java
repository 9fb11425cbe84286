package com.torrador.newsapp.market.dto;

import com.torrador.newsapp.model.DataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shares "ttn" and "tis" with TagCategory, but here "tis" holds TagItem rather than TagDetail.
 */
public class TagGroup implements DataModel {

    public String getGroupName() {
        return groupName;
    }

    public List<TagItem> getTags() {
        return tags;
    }

    @SerializedName("ttn")
    private String groupName;

    @SerializedName("tis")
    private List<TagItem> tags;
}
