package com.torrador.newsapp.mapper.model;

import com.torrador.newsapp.mapper.RealmToModelConverter;
import com.torrador.newsapp.model.dto.Post;
import com.torrador.newsapp.realm.model.CachedPost;

/**
 * Builds a new Post on each call and only reads from the cached tag.
 */
public class TagConverter implements RealmToModelConverter<CachedPost, Post> {
    @Override
    public Post convert(CachedPost realmObject) {
        Post model = new Post();
        model.setTagsText(realmObject.getTagsText());
        model.setPage(realmObject.getPage());
        model.setCount(realmObject.getCount());
        model.setPinned(realmObject.getTagId());
        model.setTitle(realmObject.getTitle());
        model.setLink(realmObject.getLink());
        model.setHidden(realmObject.getHidden());
        model.setTags(realmObject.getTags());
        model.setPage(realmObject.getLastPage());
        return model;
    }
}
