/*
 * A mutable holder for one alert, filled through setters, whose fields follow CachedCategory's
 * names except that it has no deleted flag and no newTagCount, carrying an int description
 * instead.
 */
package com.torrador.newsapp.model.dto;

import com.torrador.newsapp.model.DataModel;

/**
 * An alert of the user as the screens show it, built by UserAlertConverter.
 */
public class UserAlert implements DataModel {

    /**
     * id and the other primitive fields default to 0 until their setters run, so an alert whose id
     * was never set reads as 0.
     */
    private int id;

    private String name;

    private int tagIndex;

    private int tagType;

    private String tagTypeName;

    private String tagInfo;

    private int rank;

    /**
     * The count of new items for the alert.
     */
    private int description;

    /**
     * lastHitTime is a long, matching CachedCategory.lastHitTime, so it can be copied across
     * without narrowing.
     */
    private long lastHitTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagIndex(int tagIndex) {
        this.tagIndex = tagIndex;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setTagTypeName(String tagTypeName) {
        this.tagTypeName = tagTypeName;
    }

    public void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getDescription() {
        return description;
    }

    public void setDescription(int description) {
        this.description = description;
    }

    public void setLastHitTime(long lastHitTime) {
        this.lastHitTime = lastHitTime;
    }
}
