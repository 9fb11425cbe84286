/*
 * Builds a new Post from a cached post; the cached object is only read, never changed.
 */
package com.torrador.newsapp.mapper.model;

import com.torrador.newsapp.mapper.RealmToModelConverter;
import com.torrador.newsapp.model.dto.Post;
import com.torrador.newsapp.realm.model.CachedPost;

public class TagConverter implements RealmToModelConverter<CachedPost, Post> {
    @Override
    public Post convert(CachedPost realmObject) {
        Post model = new Post();
        model.setTagsText(realmObject.getInstrumentTypeName());
        // Pairs cross names: page takes the tag id, count takes the tag type, pinned takes the
        // selected flag, and link takes the full name.
        model.setPage(realmObject.getTagId());
        model.setCount(realmObject.getTagType());
        model.setPinned(realmObject.isSelected());
        model.setTitle(realmObject.getName());
        model.setLink(realmObject.getFullName());
        model.setHidden(realmObject.getHidden());
        model.setTags(realmObject.getExchangeNames());
        return model;
    }
}
