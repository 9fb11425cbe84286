/*
 * Stand-in for io.realm.Realm (Realm Java 10). The served Realm AAR can't be used here: its native
 * library is built for Android devices only and does not load on the JVM. This one keeps the rows
 * in memory, one store per Realm file path, for as long as the process lives.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;

/**
 * An instance of a Realm. All instances with the same configuration share one store, so a row
 * written through one is found through every other.
 */
public class Realm implements Closeable {

    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;

    Realm(RealmConfiguration configuration) {
        this.store = RealmStore.of(configuration);
    }

    /**
     * Keeps the application context, whose files directory holds the Realm files, and sets the
     * default configuration if none is set yet.
     */
    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (defaultConfiguration == null) {
            setDefaultConfiguration(new RealmConfiguration.Builder().build());
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Creates and stores a row whose primary key is the given value. A row with that key must not
     * exist yet.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        return store.create(clazz, primaryKeyValue);
    }

    /**
     * Stores the object itself (it becomes the managed row) and returns it. An object that is
     * already managed is returned as it is.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        return store.copy(object, false);
    }

    /**
     * As copyToRealm, except that a stored row with the same primary key takes the object's
     * values and is returned in its place.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return store.copy(object, true);
    }

    /**
     * Runs the transaction inside beginTransaction and commitTransaction. If it throws, the
     * changes are cancelled and the exception is passed on.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Waits while another thread writes; one thread writes at a time.
     */
    public void beginTransaction() {
        store.begin();
    }

    /**
     * Ends the write; every change listener then hears of it on its looper.
     */
    public void commitTransaction() {
        store.commit();
    }

    /**
     * Puts back the rows and values as they were when the transaction began.
     */
    public void cancelTransaction() {
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.isInTransaction();
    }

    public void close() {
    }

    private void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
