/*
 * Gson-filled holder for a content list reply: tabs, posts and ticker sections arrive as three
 * separate lists under short JSON keys and are exposed through getters.
 */
package com.torrador.newsapp.api.response2;

import com.torrador.newsapp.market.dto.TagItem;
import com.torrador.newsapp.market.dto.TickerGroup;
import com.torrador.newsapp.model.technical.feed.Post;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentListResponse {

    /**
     * Any list whose key is absent stays null rather than empty, so check before iterating.
     */
    @SerializedName("t")
    private List<TagItem> tabs;

    @SerializedName("n")
    private List<Post> items;

    @SerializedName("s")
    private List<TickerGroup> sections;

    public List<Post> getItems() {
        return items;
    }

    public List<TickerGroup> getSections() {
        return sections;
    }

    public List<TagItem> getTabs() {
        return tabs;
    }

}
