package com.torrador.newsapp.realm.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

/**
 * A cached tag subscription (TagSubscription), keyed by its id. ProfileRealmUpdater writes it and
 * ProfileConverter turns it into a Story.
 */
public class CachedStory extends RealmObject {

    @PrimaryKey
    private int id;

    private int tagIndex;

    private int tagType;

    private String typeName;

    private String name;

    private String fullName;

    /**
     * The tag's English names.
     */
    private RealmList<String> detail;

    /**
     * The notify flag ("ne").
     */
    private boolean isNew;

    private boolean top;

    private Double score;

    /**
     * The signed-in user this subscription belongs to; null once it is dropped from the user.
     */
    private CachedNewsDetail user;

    private boolean hidden;

    /**
     * Deleted rows stay stored; the loaders leave them out.
     */
    private boolean isDeleted;

    public int getId() {
        return id;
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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setUser(CachedNewsDetail user) {
        this.user = user;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public List<String> getDetail() {
        return detail;
    }

    public void setDetail(List<String> detail) {
        this.detail = new RealmList<>();
        if (detail != null) {
            this.detail.addAll(detail);
        }
    }
}
