/*
 * Stand-in for io.realm.RealmChangeListener (Realm Java 10). The served Realm AAR can't be used
 * here: its native library is built for Android devices only and does not load on the JVM.
 */
package io.realm;

/**
 * Hears of the changes committed to the object or results it is registered on.
 */
public interface RealmChangeListener<T> {

    void onChange(T t);
}
