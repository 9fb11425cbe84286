package com.torrador.newsapp.realm.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A cached tag type with its tags (TagCategory), keyed by the tag type id. TagListRealmUpdater
 * writes it and TagListConverter turns it into a Section.
 */
public class CachedSection extends RealmObject {

    @PrimaryKey
    private int id;

    private String name;

    private boolean visible;

    /**
     * The tags of this type, hidden ones included.
     */
    private RealmList<CachedPost> posts = new RealmList<>();

    /**
     * Deleted rows stay stored; the loaders leave them out.
     */
    private boolean isDeleted;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public RealmList<CachedPost> getPosts() {
        return posts;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
