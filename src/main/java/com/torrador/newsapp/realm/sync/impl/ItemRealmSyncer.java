package com.torrador.newsapp.realm.sync.impl;

import android.content.Context;

import com.torrador.newsapp.mapper.realm.ProfileRealmUpdater;
import com.torrador.newsapp.market.dto.TagSubscription;
import com.torrador.newsapp.realm.model.CachedStory;
import com.torrador.newsapp.realm.sync.RealmSyncer;

/**
 * Stores the signed-in user's tag subscriptions, keyed by each subscription's id and linked to the
 * user.
 */
public class ItemRealmSyncer extends RealmSyncer<CachedStory, TagSubscription> {

    @SuppressWarnings("unchecked")
    public ItemRealmSyncer(Context context) {
        super(CachedStory.class, "id", new ProfileRealmUpdater(context));
    }

    @Override
    protected Object getKey(TagSubscription item) {
        return item.getId();
    }

    @Override
    protected void setDeleted(CachedStory row, boolean deleted) {
        row.setDeleted(deleted);
    }
}
