/*
 * Adapts RealmSyncer to CachedSection rows. Each TagCategory is matched by getCategoryId against
 * the id field and copied on by TagListRealmUpdater, built with the given Context.
 */
package com.torrador.newsapp.realm.sync.impl;

import android.content.Context;

import com.torrador.newsapp.mapper.realm.TagListRealmUpdater;
import com.torrador.newsapp.market.dto.TagCategory;
import com.torrador.newsapp.realm.model.CachedSection;
import com.torrador.newsapp.realm.sync.RealmSyncer;

/**
 * Stores the tag types with their tags, keyed by each tag type's id.
 */
public class TagTypeRealmSyncer extends RealmSyncer<CachedSection, TagCategory> {

    @SuppressWarnings("unchecked")
    public TagTypeRealmSyncer(Context context) {
        super(CachedSection.class, "id", new TagListRealmUpdater(context));
    }

    @Override
    protected Object getKey(TagCategory item) {
        // When this key matches no stored row, sync creates a new row with it as the primary key
        // before the updater runs.
        return item.getCategoryId();
    }

    @Override
    protected void setDeleted(CachedSection row, boolean deleted) {
        row.setDeleted(deleted);
    }
}
