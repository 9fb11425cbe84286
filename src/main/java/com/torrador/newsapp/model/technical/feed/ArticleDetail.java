/*
 * Full form of an article in a feed: the same ids, score, base URL, update text and tags as the
 * short form, plus image URL, title, date and call-to-action text. As a FeedItem subtype it can
 * share a List of FeedItem with posts and spacers.
 */
package com.torrador.newsapp.model.technical.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ArticleDetail extends FeedItem {

    @SerializedName("ai")
    private String articleId;
    @SerializedName("ci")
    private String channelId;
    @SerializedName("iu")
    private String imageUrl;
    @SerializedName("t")
    private String title;
    /**
     * The date and last-update values are strings, returned without parsing.
     */
    @SerializedName("d")
    private String date;
    @SerializedName("cta")
    private String callToAction;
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

    public String getCallToAction() {
        return callToAction;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getTags() {
        return tags;
    }
}
