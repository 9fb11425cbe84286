/*
 * Writes a category summary's values onto a cached category.
 */
package com.torrador.newsapp.mapper.realm;

import com.torrador.newsapp.market.dto.TagSummary;
import com.torrador.newsapp.mapper.RealmUpdater;
import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.realm.model.CachedCategory;

import io.realm.RealmModel;

public class ItemRealmUpdater implements RealmUpdater {

    /**
     * The interface is used raw, so any pair other than CachedCategory and TagSummary fails here
     * with ClassCastException.
     */
    @Override
    public RealmModel update(RealmModel realmObject, DataModel newObject) {
        CachedCategory category = (CachedCategory) realmObject;
        copyFields(category, (TagSummary) newObject);
        return category;
    }

    /**
     * Overwrites these eight fields only, so other stored fields keep their values; a
     * Realm-managed category must be changed inside a write transaction.
     */
    public CachedCategory copyFields(CachedCategory realmObject, TagSummary newObject) {
        realmObject.setName(newObject.getName());
        realmObject.setTagIndex(newObject.getTagIndex());
        realmObject.setTagType(newObject.getTagType());
        realmObject.setTagTypeName(newObject.getTagTypeName());
        realmObject.setTagInfo(newObject.getTagInfo());
        realmObject.setRank(newObject.getRank());
        realmObject.setNewTagCount(newObject.getNewTagCount());
        realmObject.setLastHitTime(newObject.getLastHitTime());
        return realmObject;
    }
}
