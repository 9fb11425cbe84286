/*
 * Stand-in for io.realm.RealmModel (Realm Java 10). The served Realm AAR can't be used here: its
 * native library is built for Android devices only and does not load on the JVM.
 */
package io.realm;

/**
 * Marks a class whose instances can be stored in a Realm.
 */
public interface RealmModel {
}
