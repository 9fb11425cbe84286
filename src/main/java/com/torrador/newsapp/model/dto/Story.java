package com.torrador.newsapp.model.dto;

import com.torrador.newsapp.model.DataModel;

import java.util.List;

/**
 * A tag subscription of the user as the screens show it, built by ProfileConverter.
 */
public class Story implements DataModel {

    private int id;

    /**
     * The tag type.
     */
    private int type;

    private String title;

    /**
     * The tag's full name, shown under the title.
     */
    private String flagged;

    /**
     * The name of the tag's type.
     */
    private String date;

    private boolean notifyEnabled;

    private boolean highlighted;

    /**
     * The tag's English names.
     */
    private List<String> detail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String isFlagged() {
        return flagged;
    }

    public void setFlagged(String flagged) {
        this.flagged = flagged;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setDetail(List<String> detail) {
        this.detail = detail;
    }

    /**
     * The notify flag, under the name FilterableSelectAdapter reads.
     */
    public boolean getExtraNames() {
        return notifyEnabled;
    }
}
