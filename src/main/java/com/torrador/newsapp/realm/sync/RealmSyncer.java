package com.torrador.newsapp.realm.sync;

import com.torrador.newsapp.mapper.RealmUpdater;
import com.torrador.newsapp.model.DataModel;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;

import java.util.List;

/**
 * Writes a list fetched from the server into the cached rows of one Realm model. Each item finds
 * or creates its row by key and is copied onto it by the updater; rows missing from the list are
 * flagged deleted. All of it runs in one transaction that this syncer opens on the calling thread.
 */
public abstract class RealmSyncer<R extends RealmModel, A extends DataModel> {

    private final Class<R> realmClass;

    /**
     * Name of the primary key field of the model.
     */
    private final String keyField;

    private final RealmUpdater<A, R> updater;

    protected RealmSyncer(Class<R> realmClass, String keyField, RealmUpdater<A, R> updater) {
        this.realmClass = realmClass;
        this.keyField = keyField;
        this.updater = updater;
    }

    /**
     * The item's primary key: a String or an Integer.
     */
    protected abstract Object getKey(A item);

    protected abstract void setDeleted(R row, boolean deleted);

    /**
     * On failure the transaction is cancelled, so the stored rows stay as they were, and the
     * exception is passed on.
     */
    public void sync(List<A> items) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        try {
            for (R row : realm.where(realmClass).findAll()) {
                setDeleted(row, true);
            }
            for (A item : items) {
                Object key = getKey(item);
                RealmQuery<R> query = realm.where(realmClass);
                if (key instanceof String) {
                    query.equalTo(keyField, (String) key);
                } else {
                    query.equalTo(keyField, (Integer) key);
                }
                R row = query.findFirst();
                if (row == null) {
                    row = realm.createObject(realmClass, key);
                }
                updater.update(row, item);
                setDeleted(row, false);
            }
            realm.commitTransaction();
        } catch (RuntimeException e) {
            realm.cancelTransaction();
            throw e;
        } finally {
            realm.close();
        }
    }
}
