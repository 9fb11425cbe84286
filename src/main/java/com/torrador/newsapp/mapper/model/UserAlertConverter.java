/*
 * Copies nine values from a CachedCategory row into a fresh UserAlert, one getter per setter, with
 * no checks or defaults; a null row fails at the first getter with a NullPointerException.
 */
package com.torrador.newsapp.mapper.model;

import com.torrador.newsapp.mapper.RealmToModelConverter;
import com.torrador.newsapp.model.dto.UserAlert;
import com.torrador.newsapp.realm.model.CachedCategory;

/**
 * Returns a new UserAlert on every call and only reads from the cached row.
 */
public class UserAlertConverter implements RealmToModelConverter<CachedCategory, UserAlert> {

    @Override
    public UserAlert convert(CachedCategory realmObject) {
        UserAlert model = new UserAlert();
        model.setId(realmObject.getId());
        model.setName(realmObject.getName());
        model.setTagIndex(realmObject.getTagIndex());
        model.setTagType(realmObject.getTagType());
        model.setTagTypeName(realmObject.getTagTypeName());
        model.setTagInfo(realmObject.getTagInfo());
        model.setRank(realmObject.getRank());
        // This is the only setter whose getter has a different name: the description is filled
        // from the new tag count.
        model.setDescription(realmObject.getNewTagCount());
        model.setLastHitTime(realmObject.getLastHitTime());
        return model;
    }
}
