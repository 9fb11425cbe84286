/*
 * A Realm-stored badge row reached through the lastSession link of CachedNewsDetail; its setters
 * need a write transaction once the row is stored.
 */
package com.torrador.newsapp.realm.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The cached badge of a user (UserProfile "ls"): its name, description and color. One per user,
 * keyed by the user's hash id.
 */
public class CachedMedia extends RealmObject {

    /**
     * The primary key has neither getter nor setter here, so it is given when the row is created
     * and cannot change afterwards.
     */
    @PrimaryKey
    private String userHashId;

    private String name;

    private String description;

    private String hexColor;

    /**
     * editTime is a primitive long, so an absent value is stored as 0 rather than null.
     */
    private long editTime;

    private boolean colorHidden;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHexColor() {
        return hexColor;
    }

    public void setHexColor(String hexColor) {
        this.hexColor = hexColor;
    }

    public long getEditTime() {
        return editTime;
    }

    public void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public boolean isColorHidden() {
        return colorHidden;
    }

    public void setColorHidden(boolean colorHidden) {
        this.colorHidden = colorHidden;
    }
}
