/*
 * Defines the write direction: copying a data model's values onto a Realm object and returning
 * that same object.
 */
package com.torrador.newsapp.mapper;

import com.torrador.newsapp.model.DataModel;

import io.realm.RealmModel;

public interface RealmUpdater<Source extends DataModel, Destination extends RealmModel> {
    public Destination update(Destination destination, Source source);
}
