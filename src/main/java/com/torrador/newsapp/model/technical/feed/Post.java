/*
 * One feed post parsed from short JSON keys: text, dates, author, tags, counts, media and links.
 * Posts nest, since a post may hold its parent post and a list of reply posts, each built by Gson
 * with this same class, so one JSON object can yield a tree. Media come as a single
 * NewsContentBlock photo and a list of ContentBlock pictures, and their parsing belongs to those
 * types.
 */
package com.torrador.newsapp.model.technical.feed;

import com.torrador.newsapp.market.dto.SecurityInfo;
import com.torrador.newsapp.market.dto.TagVisibility;
import com.torrador.newsapp.utils.gson_utils.adapters.blocks.ContentBlock;
import com.torrador.newsapp.utils.gson_utils.adapters.media.NewsContentBlock;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Post extends FeedItem {
    @SerializedName("i")
    private int id;
    @SerializedName("hi")
    private String headline;
    @SerializedName("t")
    private String title;
    @SerializedName("d")
    private String description;
    /**
     * The publish and modify dates are primitive longs, so a missing key reads as 0, and no time
     * unit is fixed here.
     */
    @SerializedName("pd")
    private long publishDate;
    @SerializedName("p")
    private SecurityInfo author;
    @SerializedName("md")
    private long modifyDate;
    @SerializedName("v")
    private Boolean verified;
    @SerializedName("tgs")
    private List<TagVisibility> tags;
    @SerializedName("vc")
    private int viewCount;
    @SerializedName("ls")
    private int likeCount;
    @SerializedName("dls")
    private int dislikeCount;
    @SerializedName("l")
    private boolean liked;
    /**
     * The parent post is parsed recursively with this class and can carry its own parent and
     * replies in turn.
     */
    @SerializedName("sn")
    private Post parentPost;
    /**
     * Null when rn is missing. Each reply is a full Post, so long reply chains make deep object
     * trees.
     */
    @SerializedName("rn")
    private List<Post> replies;
    @SerializedName("s")
    private String source;
    @SerializedName("u")
    private String url;
    @SerializedName("k")
    private String keyword;
    @SerializedName("su")
    private String subtitle;
    @SerializedName("ph")
    private NewsContentBlock photo;

    @SerializedName("pc")
    private List<ContentBlock> pictures;

    /**
     * The point count is boxed and stays null when pnt is absent.
     */
    @SerializedName("pnt")
    private Integer pointCount;
    @SerializedName("pmi")
    private String mediaInfo;
    @SerializedName("pmit")
    private String mediaInfoTitle;

    public List<ContentBlock> getPictures() {
        return pictures;
    }

    public String getDescription() {
        return description;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public String getHeadline() {
        return headline;
    }

    public NewsContentBlock getPhoto() {
        return photo;
    }

    public int getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getMediaInfoTitle() {
        return mediaInfoTitle;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public SecurityInfo getAuthor() {
        return author;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public List<Post> getReplies() {
        return replies;
    }

    public String getSource() {
        return source;
    }

    public List<TagVisibility> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getViewCount() {
        return viewCount;
    }

    /**
     * Null-safe: a missing or null verified value reads as false, so only an explicit true returns
     * true.
     */
    public boolean isVerified() {
        return verified!=null && verified;
    }

}
