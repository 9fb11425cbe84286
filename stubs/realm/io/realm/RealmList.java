/*
 * Stand-in for io.realm.RealmList (Realm Java 10). The served Realm AAR can't be used here: its
 * native library is built for Android devices only and does not load on the JVM.
 */
package io.realm;

import java.util.ArrayList;

/**
 * A to-many field of a Realm model. In this in-memory store the list is kept as it is, and a
 * cancelled transaction restores its contents.
 */
public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    public RealmList() {
    }
}
