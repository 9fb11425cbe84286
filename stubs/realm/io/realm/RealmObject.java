/*
 * Stand-in for io.realm.RealmObject (Realm Java 10). The served Realm AAR can't be used here: its
 * native library is built for Android devices only and does not load on the JVM.
 */
package io.realm;

/**
 * Base class of the Realm models. A managed object is the very instance kept in the in-memory
 * store, so its setters write straight to the stored row.
 */
public abstract class RealmObject implements RealmModel {

    /**
     * The store holding this object, or null while it is unmanaged.
     */
    transient RealmStore store;

    /**
     * Set when the transaction that created this object was cancelled.
     */
    transient boolean removed;

    public final boolean isValid() {
        return !removed;
    }

    /**
     * Rows are read in place, so a managed object is always loaded.
     */
    public final boolean isLoaded() {
        return true;
    }

    /**
     * The Realm this object is stored in, or null while it is unmanaged.
     */
    public Realm getRealm() {
        return store == null ? null : new Realm(store.configuration);
    }

    /**
     * The listener hears of each committed transaction while this object stays valid.
     */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (store == null) {
            throw new IllegalArgumentException("Only managed objects can be observed.");
        }
        store.addListener(this, listener);
    }

    public final void removeChangeListener(RealmChangeListener listener) {
        if (store != null) {
            store.removeListener(this, listener);
        }
    }
}
