/*
 * A Realm-stored alert row whose fields are read and written through plain getters and setters. As
 * with any Realm model, setters on a stored instance must run inside a write transaction, and
 * adding, removing or renaming a field changes the schema and needs a migration.
 */
package com.torrador.newsapp.realm.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A cached alert of the user (TagSummary), keyed by its id. ItemRealmUpdater writes it and
 * UserAlertConverter turns it into a UserAlert.
 */
public class CachedCategory extends RealmObject {

    /**
     * The int primary key has no setter here; Realm does not allow changing a primary key once the
     * row is stored, so it is given when the row is created.
     */
    @PrimaryKey
    private int id;

    private String name;

    private int tagIndex;

    private int tagType;

    private String tagTypeName;

    private String tagInfo;

    private int rank;

    /**
     * Primitive fields cannot hold null in Realm, so a missing count is stored as 0.
     */
    private int newTagCount;

    private long lastHitTime;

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

    public int getTagIndex() {
        return tagIndex;
    }

    public void setTagIndex(int tagIndex) {
        this.tagIndex = tagIndex;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getTagTypeName() {
        return tagTypeName;
    }

    public void setTagTypeName(String tagTypeName) {
        this.tagTypeName = tagTypeName;
    }

    public String getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getNewTagCount() {
        return newTagCount;
    }

    public void setNewTagCount(int newTagCount) {
        this.newTagCount = newTagCount;
    }

    public long getLastHitTime() {
        return lastHitTime;
    }

    public void setLastHitTime(long lastHitTime) {
        this.lastHitTime = lastHitTime;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
