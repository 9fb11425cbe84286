/*
 * Builds a Section from a cached section, converting each of its cached posts into a Post through
 * TagConverter and keeping their order.
 */
package com.torrador.newsapp.mapper.model;

import com.torrador.newsapp.mapper.RealmToModelConverter;
import com.torrador.newsapp.model.dto.Post;
import com.torrador.newsapp.model.dto.Section;
import com.torrador.newsapp.realm.model.CachedPost;
import com.torrador.newsapp.realm.model.CachedSection;

import java.util.ArrayList;
import java.util.List;

public class TagListConverter implements RealmToModelConverter<CachedSection, Section> {

    /**
     * One converter instance is reused for every post of every section this object converts.
     */
    private final RealmToModelConverter<CachedPost, Post> tagConverter;

    public TagListConverter() {
        tagConverter = new TagConverter();
    }

    @Override
    public Section convert(CachedSection realmObject) {
        Section model = new Section();
        model.setId(realmObject.getId());
        model.setName(realmObject.getName());
        List<Post> tags = new ArrayList<>();
        // A null post list yields an empty item list rather than null.
        if (realmObject.getPosts() != null) {
            for (CachedPost obj : realmObject.getPosts()) {
                tags.add(tagConverter.convert(obj));
            }
        }
        model.setItems(tags);
        return model;
    }
}
