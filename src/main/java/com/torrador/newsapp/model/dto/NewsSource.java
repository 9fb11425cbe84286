package com.torrador.newsapp.model.dto;

import com.torrador.newsapp.model.DataModel;

/**
 * A news source of the user as the screens show it, built by NewsSourceConverter.
 */
public class NewsSource implements DataModel {

    /**
     * The source's hash id.
     */
    private String title;

    private int id;

    /**
     * The notify flag.
     */
    private boolean read;

    /**
     * The banner link.
     */
    private String author;

    /**
     * The logo link, shown first.
     */
    private String summary;

    /**
     * The source's name.
     */
    private String url;

    /**
     * The voice flag.
     */
    private boolean starred;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }
}
