/*
 * Combines the market item API source, an item syncer and a profile converter into a
 * RealmRealtimeController that exposes cached stories as Story models.
 */
package com.torrador.newsapp.sources;

import android.content.Context;

import com.torrador.newsapp.callbacks.RealmRealtimeController;
import com.torrador.newsapp.callbacks.RefreshPolicy;
import com.torrador.newsapp.mapper.RealmToModelConverter;
import com.torrador.newsapp.mapper.model.ProfileConverter;
import com.torrador.newsapp.model.dto.Story;
import com.torrador.newsapp.market.dto.TagSubscription;
import com.torrador.newsapp.api.source.ListApiSource;
import com.torrador.newsapp.api.source.impl.MarketItemApiSource;
import com.torrador.newsapp.realm.model.CachedStory;
import com.torrador.newsapp.realm.sync.RealmSyncer;
import com.torrador.newsapp.realm.sync.impl.ItemRealmSyncer;

import io.realm.Realm;

public class QuaternaryRealmLoader extends RealmRealtimeController<TagSubscription, CachedStory, Story> {


    public QuaternaryRealmLoader(Context context, RefreshPolicy refreshPolicy,RealmListener<Story> listener) {
        // Async query on the default Realm for CachedStory rows with isDeleted false; only these
        // rows reach the converter, so deleted stories never appear in the listener's list.
        super(context, refreshPolicy,
                Realm.getDefaultInstance().where(CachedStory.class).equalTo("isDeleted", false).findAllAsync(), listener);
    }

    @Override
    protected ListApiSource<TagSubscription> createSource(Context context) {
        return new MarketItemApiSource(context);
    }

    @Override
    protected RealmSyncer<CachedStory, TagSubscription> createRealmSource() {
        // Built with getContext() from the base controller rather than a parameter, since this
        // factory method receives none.
        return new ItemRealmSyncer(getContext());
    }

    @Override
    protected RealmToModelConverter<CachedStory, Story> createMapper() {
        // Maps each CachedStory row to a Story for the listener.
        return new ProfileConverter();
    }
}
