/*
 * Writes one tag detail's values onto a cached post and marks it visible. TagListRealmUpdater
 * calls copyFields for each tag it creates or refreshes; copyFields never writes the tag id, which
 * TagListRealmUpdater passes to createObject when a post is new.
 */
package com.torrador.newsapp.mapper.realm;

import android.content.Context;

import com.torrador.newsapp.market.dto.TagDetail;
import com.torrador.newsapp.mapper.RealmUpdater;
import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.realm.model.CachedNewsDetail;
import com.torrador.newsapp.realm.model.CachedPost;
import com.torrador.newsapp.session.UserSession;

import io.realm.RealmQuery;
import io.realm.RealmModel;
import io.realm.Realm;

public class TagRealmUpdater implements RealmUpdater {

    /**
     * The default Realm opened for the user lookup is closed in finally, even if the query throws.
     */
    public TagRealmUpdater(Context context) {
        String userHash = UserSession.getInstance(context).getUserHashId();
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmQuery<CachedNewsDetail> query = realm.where(CachedNewsDetail.class);
            query.equalTo("userHashId", userHash);
            CachedNewsDetail newsDetail = query.findFirst();
        } finally {
            realm.close();
        }
    }

    /**
     * Raw interface, so a pair other than CachedPost and TagDetail fails with
     * ClassCastException.
     */
    @Override
    public RealmModel update(RealmModel realmObject, DataModel newObject) {
        CachedPost tag = (CachedPost) realmObject;
        copyFields(tag, (TagDetail) newObject);
        return tag;
    }

    public CachedPost copyFields(CachedPost realmObject, TagDetail newObject) {
        // The stored tag type comes from the instrument type code, which is the field
        // TagListRealmUpdater's category query matches on.
        realmObject.setTagType(newObject.getInstrumentTypeCode());
        realmObject.setInstrumentTypeName(newObject.getInstrumentTypeName());
        realmObject.setName(newObject.getName());
        realmObject.setFullName(newObject.getFullName());
        realmObject.setExchangeNames(newObject.getExchangeNames());
        realmObject.setTrending(newObject.isTrending());
        realmObject.setTimestamp(newObject.getTimestamp());
        realmObject.setSelected(newObject.isSelected());
        // Clears hidden, so a post hidden earlier reappears once it is listed again.
        realmObject.setHidden(false);
        return realmObject;
    }
}
