package com.torrador.newsapp.mapper.model;

import com.torrador.newsapp.mapper.RealmToModelConverter;
import com.torrador.newsapp.model.dto.Category;
import com.torrador.newsapp.realm.model.CachedCategory;

/**
 * Returns a new Category on every call and only reads from the cached row.
 */
public class ItemConverter implements RealmToModelConverter<CachedCategory, Category> {

    @Override
    public Category convert(CachedCategory realmObject) {
        Category model = new Category();
        model.setId(realmObject.getId());
        model.setName(realmObject.getName());
        model.setActive(realmObject.getActive());
        model.setSort(realmObject.getSort());
        model.setTint(realmObject.getTint());
        model.setUrl(realmObject.getUrl());
        model.setCount(realmObject.getCount());
        model.setDescription(realmObject.getDescription());
        model.setOrder(realmObject.getOrder());
        return model;
    }
}
