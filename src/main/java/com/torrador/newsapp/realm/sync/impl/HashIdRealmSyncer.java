/*
 * Adapts RealmSyncer to CachedArticle rows. Each StockSummary is matched by its getHighlight value
 * against the hashId field and copied on by SummaryRealmUpdater.
 */
package com.torrador.newsapp.realm.sync.impl;

import com.torrador.newsapp.mapper.realm.SummaryRealmUpdater;
import com.torrador.newsapp.market.dto.StockSummary;
import com.torrador.newsapp.realm.model.CachedArticle;
import com.torrador.newsapp.realm.sync.RealmSyncer;

/**
 * Stores the user's news sources, keyed by each source's hash id ("hi").
 */
public class HashIdRealmSyncer extends RealmSyncer<CachedArticle, StockSummary> {

    @SuppressWarnings("unchecked")
    public HashIdRealmSyncer() {
        super(CachedArticle.class, "hashId", new SummaryRealmUpdater());
    }

    @Override
    protected Object getKey(StockSummary item) {
        // This must be a String or an Integer, because sync casts any other key to Integer and the
        // transaction is then cancelled.
        return item.getHighlight();
    }

    @Override
    protected void setDeleted(CachedArticle row, boolean deleted) {
        row.setDeleted(deleted);
    }
}
