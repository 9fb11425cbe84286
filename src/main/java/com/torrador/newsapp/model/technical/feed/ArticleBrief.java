/*
 * Short form of an article in a feed: a FeedItem subtype with ids, a score, a base URL,
 * last-update text and a tag list.
 */
package com.torrador.newsapp.model.technical.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleBrief extends FeedItem {

    @SerializedName("ai")
    private String articleId;
    @SerializedName("ci")
    private String channelId;
    /**
     * The score is a boxed Double, so getScore returns null when the bwh key is absent.
     */
    @SerializedName("bwh")
    private Double score;
    @SerializedName("bu")
    private String baseUrl;
    @SerializedName("lu")
    private String lastUpdate;
    @SerializedName("tus")
    private List<String> tags;

    public String getBaseUrl() {
        return baseUrl;
    }

    public Double getScore() {
        return score;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public List<String> getTags() {
        return tags;
    }
}
