/*
 * Adapts RealmSyncer to CachedCategory rows. Each TagSummary finds or creates its row by getId
 * against the id field, and ItemRealmUpdater copies it on.
 */
package com.torrador.newsapp.realm.sync.impl;

import com.torrador.newsapp.mapper.realm.ItemRealmUpdater;
import com.torrador.newsapp.market.dto.TagSummary;
import com.torrador.newsapp.realm.model.CachedCategory;
import com.torrador.newsapp.realm.sync.RealmSyncer;

/**
 * Stores the user's alerts, keyed by each alert's id.
 */
public class IdRealmSyncer extends RealmSyncer<CachedCategory, TagSummary> {

    @SuppressWarnings("unchecked")
    public IdRealmSyncer() {
        super(CachedCategory.class, "id", new ItemRealmUpdater());
    }

    @Override
    protected Object getKey(TagSummary item) {
        return item.getId();
    }

    @Override
    protected void setDeleted(CachedCategory row, boolean deleted) {
        // sync first sets this true on every row, then false on each row an item matched, so
        // unmatched rows stay flagged.
        row.setDeleted(deleted);
    }
}
