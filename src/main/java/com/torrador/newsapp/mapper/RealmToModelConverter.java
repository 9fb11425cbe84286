/*
 * Defines the read direction of the mapping layer: turning one stored Realm object into an app
 * data model.
 */
package com.torrador.newsapp.mapper;

import com.torrador.newsapp.model.DataModel;

import io.realm.RealmModel;

public interface RealmToModelConverter<Source extends RealmModel, Destination extends DataModel> {
    public Destination convert(Source source);
}
