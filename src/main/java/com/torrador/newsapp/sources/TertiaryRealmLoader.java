/*
 * Combines the market list API source, a tag-type syncer and a tag-list converter into a
 * RealmRealtimeController that exposes cached sections as Section models.
 */
package com.torrador.newsapp.sources;

import android.content.Context;

import com.torrador.newsapp.callbacks.RealmRealtimeController;
import com.torrador.newsapp.callbacks.RefreshPolicy;
import com.torrador.newsapp.mapper.RealmToModelConverter;
import com.torrador.newsapp.mapper.model.TagListConverter;
import com.torrador.newsapp.model.dto.Section;
import com.torrador.newsapp.market.dto.TagCategory;
import com.torrador.newsapp.api.source.ListApiSource;
import com.torrador.newsapp.api.source.impl.MarketListApiSource;
import com.torrador.newsapp.realm.model.CachedSection;
import com.torrador.newsapp.realm.sync.RealmSyncer;
import com.torrador.newsapp.realm.sync.impl.TagTypeRealmSyncer;

import io.realm.Realm;

public class TertiaryRealmLoader extends RealmRealtimeController<TagCategory, CachedSection, Section> {


    public TertiaryRealmLoader(Context context, RefreshPolicy refreshPolicy, RealmListener<Section> listener) {
        // Asynchronous query on the default Realm for CachedSection rows whose isDeleted flag is
        // false; rows flagged true stay in Realm but are left out of the live results handed to
        // the base controller.
        super(context, refreshPolicy,
                Realm.getDefaultInstance()
                        .where(CachedSection.class)
                        .equalTo("isDeleted", false)
                        .findAllAsync(), listener);
    }

    @Override
    protected ListApiSource<TagCategory> createSource(Context context) {
        // TagCategory items from this source are the input the syncer writes into CachedSection
        // rows.
        return new MarketListApiSource(context);
    }

    @Override
    protected RealmSyncer<CachedSection, TagCategory> createRealmSource() {
        // Uses getContext() from the base controller, since this method takes no context
        // parameter.
        return new TagTypeRealmSyncer(getContext());
    }

    @Override
    protected RealmToModelConverter<CachedSection, Section> createMapper() {
        // Converts each non-deleted CachedSection row into a Section model.
        return new TagListConverter();
    }
}
