/*
 * Writes a tag subscription's values onto a cached story and links the story to the stored detail
 * record of one user. The user hash comes from the session or from the caller and stays fixed for
 * the life of the updater.
 */
package com.torrador.newsapp.mapper.realm;

import android.content.Context;

import com.torrador.newsapp.market.dto.TagSubscription;
import com.torrador.newsapp.mapper.RealmUpdater;
import com.torrador.newsapp.model.DataModel;
import com.torrador.newsapp.realm.model.CachedNewsDetail;
import com.torrador.newsapp.realm.model.CachedStory;
import com.torrador.newsapp.session.UserSession;

import io.realm.RealmQuery;
import io.realm.RealmModel;

public class ProfileRealmUpdater implements RealmUpdater {
    private final String userHash;

    public ProfileRealmUpdater(Context context) {
        userHash = UserSession.getInstance(context).getUserHashId();
    }

    public ProfileRealmUpdater(String userHashId) {
        this.userHash = userHashId;
    }

    /**
     * Raw interface: arguments other than CachedStory and TagSubscription raise
     * ClassCastException.
     */
    @Override
    public RealmModel update(RealmModel realmObject, DataModel newObject) {
        CachedStory story = (CachedStory) realmObject;
        copyFields(story, (TagSubscription) newObject);
        return story;
    }

    public CachedStory copyFields(CachedStory realmObject, TagSubscription newObject) {
        realmObject.setTagIndex(newObject.getTagIndex());
        realmObject.setTagType(newObject.getTagType());
        realmObject.setTypeName(newObject.getTypeName());
        realmObject.setName(newObject.getName());
        realmObject.setFullName(newObject.getFullName());
        // The English names are stored as the story's detail text.
        realmObject.setDetail(newObject.getEnglishNames());
        realmObject.setNew(newObject.isNew());
        realmObject.setTop(newObject.isTop());
        realmObject.setScore(newObject.getScore());
        // The lookup runs on the story's own Realm, so the story must be managed; with no record
        // for this hash, findFirst gives null and the user link is cleared.
        RealmQuery<CachedNewsDetail> query = realmObject.getRealm().where(CachedNewsDetail.class);
        query.equalTo("userHashId", userHash);
        realmObject.setUser(query.findFirst());
        realmObject.setHidden(false);
        return realmObject;
    }
}
