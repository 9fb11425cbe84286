/*
 * Builds a new Story from a cached story, copying each value once; the cached object is only read,
 * never changed.
 */
package com.torrador.newsapp.mapper.model;

import com.torrador.newsapp.mapper.RealmToModelConverter;
import com.torrador.newsapp.model.dto.Story;
import com.torrador.newsapp.realm.model.CachedStory;

public class ProfileConverter implements RealmToModelConverter<CachedStory, Story> {
    @Override
    public Story convert(CachedStory realmObject) {
        Story model = new Story();
        model.setDetail(realmObject.getDetail());
        // Names differ across the pair: title takes the cached name, flagged takes the full name,
        // and date takes the type name.
        model.setTitle(realmObject.getName());
        model.setFlagged(realmObject.getFullName());
        model.setDate(realmObject.getTypeName());
        model.setId(realmObject.getId());
        model.setType(realmObject.getTagType());
        model.setNotifyEnabled(realmObject.isNew());
        model.setHighlighted(realmObject.isTop());
        return model;
    }
}
