/*
 * Stand-in for io.realm.RealmQuery (Realm Java 10). The served Realm AAR can't be used here: its
 * native library is built for Android devices only and does not load on the JVM.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one model class: a list of field conditions that must all hold. A field name may
 * follow links with dots, e.g. "user.userHashId".
 */
public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addCondition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addCondition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addCondition(fieldName, value);
    }

    private RealmQuery<E> addCondition(String fieldName, Object value) {
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    /**
     * Live results: every read runs the query again on the current rows.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm.store, clazz, new ArrayList<>(fieldNames), new ArrayList<>(values), true);
    }

    /**
     * The results stay empty until the query has run on the main looper; their listeners are then
     * called once.
     */
    public RealmResults<E> findAllAsync() {
        final RealmResults<E> results = new RealmResults<>(realm.store, clazz, new ArrayList<>(fieldNames), new ArrayList<>(values), false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                results.loaded = true;
                realm.store.notifyListeners(results);
            }
        });
        return results;
    }

    public E findFirst() {
        List<E> rows = realm.store.select(clazz, fieldNames, values);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Returns the first row (or null) at once; the listeners added to it hear once more from the
     * main looper, as when an asynchronous query has loaded.
     */
    public E findFirstAsync() {
        final E row = findFirst();
        if (row != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    realm.store.notifyListeners(row);
                }
            });
        }
        return row;
    }
}
