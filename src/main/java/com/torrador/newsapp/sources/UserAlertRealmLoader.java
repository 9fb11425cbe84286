/*
 * Wires a RealmRealtimeController to the announcement list API, an id-based syncer and a UserAlert
 * converter, so TagSummary responses end up as UserAlert models read from Realm.
 */
package com.torrador.newsapp.sources;

import android.content.Context;

import com.torrador.newsapp.callbacks.RealmRealtimeController;
import com.torrador.newsapp.callbacks.RefreshPolicy;
import com.torrador.newsapp.mapper.RealmToModelConverter;
import com.torrador.newsapp.mapper.model.UserAlertConverter;
import com.torrador.newsapp.model.dto.UserAlert;
import com.torrador.newsapp.market.dto.TagSummary;
import com.torrador.newsapp.api.source.ListApiSource;
import com.torrador.newsapp.api.source.impl.AnnouncementListApiSource;
import com.torrador.newsapp.realm.model.CachedCategory;
import com.torrador.newsapp.realm.sync.RealmSyncer;
import com.torrador.newsapp.realm.sync.impl.IdRealmSyncer;

import io.realm.Realm;

/**
 * Realm-backed list of categories: TagSummary items from the announcement list source are synced
 * into CachedCategory rows and mapped to UserAlert for the listener.
 */
public class UserAlertRealmLoader extends RealmRealtimeController<TagSummary, CachedCategory, UserAlert> {


    public UserAlertRealmLoader(Context context, RefreshPolicy refreshPolicy,  RealmListener<UserAlert> listener) {
        // Asynchronous query on the default Realm for CachedCategory rows with isDeleted false,
        // passed with the refresh policy and listener to the base controller; rows flagged as
        // deleted are filtered out here and never converted.
        super(context, refreshPolicy,
                Realm.getDefaultInstance().where(CachedCategory.class).equalTo("isDeleted", false).findAllAsync(), listener);
    }

    @Override
    protected ListApiSource<TagSummary> createSource(Context context) {
        // Built only from the context argument, so every source made here requests the same list.
        return new AnnouncementListApiSource(context);
    }

    @Override
    protected RealmSyncer<CachedCategory, TagSummary> createRealmSource() {
        // Needs no context, unlike the syncers built with getContext() in the other loaders.
        return new IdRealmSyncer();
    }

    @Override
    protected RealmToModelConverter<CachedCategory, UserAlert> createMapper() {
        // Turns each non-deleted CachedCategory row into a UserAlert for the listener.
        return new UserAlertConverter();
    }
}
