package com.torrador.newsapp.realm.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A cached news source of the user (StockSummary), keyed by the source's hash id. SummaryRealmUpdater
 * writes it and NewsSourceConverter turns it into a NewsSource.
 */
public class CachedArticle extends RealmObject {

    @PrimaryKey
    private String hashId;

    private int id;

    private String abbreviation;

    private int group;

    /**
     * The banner link ("lm").
     */
    private String lastMarket;

    /**
     * The logo link ("lt").
     */
    private String lastTime;

    private String name;

    /**
     * The notify flag ("ne").
     */
    private boolean notEligible;

    /**
     * The voice flag ("ve").
     */
    private boolean verified;

    private boolean read;

    /**
     * Deleted rows stay stored; the loaders leave them out.
     */
    private boolean isDeleted;

    public String getHashId() {
        return hashId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getLastMarket() {
        return lastMarket;
    }

    public void setLastMarket(String lastMarket) {
        this.lastMarket = lastMarket;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNotEligible() {
        return notEligible;
    }

    public void setNotEligible(boolean notEligible) {
        this.notEligible = notEligible;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
