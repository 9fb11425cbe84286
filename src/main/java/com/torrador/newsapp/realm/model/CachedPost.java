package com.torrador.newsapp.realm.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

/**
 * A cached tag (TagDetail), keyed by the tag id. TagRealmUpdater writes it and TagConverter turns
 * it into a Post.
 */
public class CachedPost extends RealmObject {

    @PrimaryKey
    private int tagId;

    private int tagType;

    /**
     * The tag type's name.
     */
    private String instrumentTypeName;

    private String name;

    private String fullName;

    /**
     * The tag's English names.
     */
    private RealmList<String> exchangeNames;

    private boolean trending;

    private Double timestamp;

    /**
     * Set when the user follows the tag.
     */
    private boolean selected;

    /**
     * Set when the tag was missing from the last list of its type.
     */
    private boolean hidden;

    public int getTagId() {
        return tagId;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public String getInstrumentTypeName() {
        return instrumentTypeName;
    }

    public void setInstrumentTypeName(String instrumentTypeName) {
        this.instrumentTypeName = instrumentTypeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setTrending(boolean trending) {
        this.trending = trending;
    }

    public void setTimestamp(Double timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public List<String> getExchangeNames() {
        return exchangeNames;
    }

    public void setExchangeNames(List<String> exchangeNames) {
        this.exchangeNames = new RealmList<>();
        if (exchangeNames != null) {
            this.exchangeNames.addAll(exchangeNames);
        }
    }
}
