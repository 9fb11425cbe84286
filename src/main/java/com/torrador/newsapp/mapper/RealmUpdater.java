package com.torrador.newsapp.mapper;

import com.torrador.newsapp.model.DataModel;

import io.realm.b0;

/**
 * Implementations here write the source fields onto the given destination and return that same
 * destination object.
 */
public interface RealmUpdater<Source extends DataModel, Destination extends b0> {
    public Destination update(Destination destination, Source source);
}
