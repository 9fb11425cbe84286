/*
 * Stand-in for io.realm.RealmResults (Realm Java 10). The served Realm AAR can't be used here: its
 * native library is built for Android devices only and does not load on the JVM.
 */
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Live results of a query: size and get read the rows as they are now. An iterator walks a
 * snapshot, so rows may be changed while iterating. The list itself can't be changed.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<String> fieldNames;
    private final List<Object> values;
    boolean loaded;

    RealmResults(RealmStore store, Class<E> clazz, List<String> fieldNames, List<Object> values, boolean loaded) {
        this.store = store;
        this.clazz = clazz;
        this.fieldNames = fieldNames;
        this.values = values;
        this.loaded = loaded;
    }

    private List<E> rows() {
        return loaded ? store.select(clazz, fieldNames, values) : Collections.<E>emptyList();
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(rows()).iterator();
    }

    /**
     * The listener hears of each committed transaction, and once when asynchronous results have
     * loaded.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        store.removeListener(this, listener);
    }
}
