/*
 * Combines the watchlist API source, a hash-id syncer and a NewsSource converter into a
 * RealmRealtimeController over cached articles.
 */
package com.torrador.newsapp.sources;

import android.content.Context;

import com.torrador.newsapp.callbacks.RealmRealtimeController;
import com.torrador.newsapp.callbacks.RefreshPolicy;
import com.torrador.newsapp.mapper.RealmToModelConverter;
import com.torrador.newsapp.mapper.model.NewsSourceConverter;
import com.torrador.newsapp.model.dto.NewsSource;
import com.torrador.newsapp.market.dto.StockSummary;
import com.torrador.newsapp.api.source.ListApiSource;
import com.torrador.newsapp.api.source.impl.WatchlistApiSource;
import com.torrador.newsapp.realm.model.CachedArticle;
import com.torrador.newsapp.realm.sync.RealmSyncer;
import com.torrador.newsapp.realm.sync.impl.HashIdRealmSyncer;

import io.realm.Realm;

/**
 * Realm-backed list of articles: StockSummary items from the watchlist source are synced into
 * CachedArticle rows by HashIdRealmSyncer and mapped to NewsSource.
 */
public class NewsSourceRealmLoader extends RealmRealtimeController<StockSummary, CachedArticle, NewsSource> {


    public NewsSourceRealmLoader(Context context, RefreshPolicy refreshPolicy, RealmListener<NewsSource> listener) {
        // The query runs on the default Realm with findAllAsync, so results fill in
        // asynchronously; rows whose isDeleted is true are excluded from the results given to the
        // base controller, together with the refresh policy and listener.
        super(context, refreshPolicy, Realm.getDefaultInstance().where(CachedArticle.class).equalTo("isDeleted", false).findAllAsync(), listener);
    }

    @Override
    protected ListApiSource<StockSummary> createSource(Context context) {
        // Built from the context argument passed in by the caller of this override.
        return new WatchlistApiSource(context);
    }

    @Override
    protected RealmSyncer<CachedArticle, StockSummary> createRealmSource() {
        // Unlike the other syncers in these loaders built with getContext(), this one takes no
        // context.
        return new HashIdRealmSyncer();
    }

    @Override
    protected RealmToModelConverter<CachedArticle, NewsSource> createMapper() {
        // Converts each CachedArticle row into the NewsSource model the listener works with.
        return new NewsSourceConverter();
    }
}
