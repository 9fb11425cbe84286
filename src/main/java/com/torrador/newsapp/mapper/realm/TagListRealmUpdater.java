/*
 * Synchronises a cached section and its post list with a freshly received tag category. copyFields
 * renames the section, hides it, and hides stored posts of the category's type that the category
 * no longer lists. It then creates or refreshes a post for each listed tag through TagRealmUpdater
 * and appends any post not yet in the section. It opens and closes its own default Realm, and
 * because it creates objects, a write transaction must already be open on this thread.
 */
package com.torrador.newsapp.mapper.realm;

import android.content.Context;

import com.torrador.newsapp.market.dto.TagDetail;
import com.torrador.newsapp.market.dto.TagCategory;
import com.torrador.newsapp.mapper.RealmUpdater;
import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.realm.model.CachedPost;
import com.torrador.newsapp.realm.model.CachedSection;

import io.realm.RealmQuery;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class TagListRealmUpdater implements RealmUpdater {

    private final TagRealmUpdater tagUpdater;

    public TagListRealmUpdater(Context context) {
        tagUpdater = new TagRealmUpdater(context);
    }

    @Override
    public RealmModel update(RealmModel realmObject, DataModel newObject) {
        CachedSection section = (CachedSection) realmObject;
        copyFields(section, (TagCategory) newObject);
        return section;
    }

    public CachedSection copyFields(CachedSection realmObject, TagCategory newObject) {
        realmObject.setName(newObject.getCategoryName());
        realmObject.setVisible(false);
        Realm realm = Realm.getDefaultInstance();
        List<Integer> tagIds = new ArrayList<>();
        for (TagDetail tagObj : newObject.getTags()) {
            tagIds.add(tagObj.getInstrumentType());
        }
        RealmQuery<CachedPost> query = realm.where(CachedPost.class);
        query.equalTo("tagType", newObject.getCategoryId());
        RealmResults<CachedPost> existingTags = query.findAll();

        // Hide stored tags of this type that are missing from the new list
        if (existingTags != null) for (CachedPost tagObj : existingTags) {
            if (!tagIds.contains(tagObj.getTagId()))
                tagObj.setHidden(true);
        }
        // Example: stored posts 1, 2 and 3 of this type with incoming tags 2 and 4 leave 1 and 3
        // hidden, refresh 2, and create 4 with 4 as its key.
        for (TagDetail tagObj : newObject.getTags()) {
            RealmQuery<CachedPost> query2 = realm.where(CachedPost.class);
            query2.equalTo("tagId", tagObj.getInstrumentType());
            CachedPost tag = query2.findFirst();
            if (tag == null) {
                tag = realm.createObject(CachedPost.class, tagObj.getInstrumentType());
                tagUpdater.copyFields(tag, tagObj);
                realm.copyToRealm(tag);
            } else {
                tagUpdater.copyFields(tag, tagObj);
                realm.copyToRealmOrUpdate(tag);
            }
            // The contains check keeps a post from being listed twice when the same category
            // arrives again.
            if (!realmObject.getPosts().contains(tag)) {
                realmObject.getPosts().add(tag);
            }
        }
        realm.close();
        return realmObject;
    }
}
