package com.torrador.newsapp.mapper;

import com.torrador.newsapp.model2.Model;

import io.realm.b0;

/**
 * Implementations here build a fresh model on each call and only read the cached source.
 */
public interface RealmToModelConverter<Source extends b0, Destination extends Model> {
    public Destination convert(Source source);
}
