package com.torrador.newsapp.model.dto;

import com.torrador.newsapp.model.DataModel;

import java.util.List;

/**
 * A tag as the tag lists show it, built by TagConverter.
 */
public class Post implements DataModel {

    /**
     * The name of the tag's type.
     */
    private String tagsText;

    /**
     * The tag id.
     */
    private int page;

    /**
     * The tag type.
     */
    private int count;

    /**
     * Set when the user follows the tag.
     */
    private boolean pinned;

    private String title;

    /**
     * The tag's full name.
     */
    private String link;

    private boolean hidden;

    /**
     * The tag's English names.
     */
    private List<String> tags;

    public String getTagsText() {
        return tagsText;
    }

    public void setTagsText(String tagsText) {
        this.tagsText = tagsText;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
