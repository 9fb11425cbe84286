/*
 * Stand-in for io.realm.OrderedRealmCollection (Realm Java 10). The served Realm AAR can't be used
 * here: its native library is built for Android devices only and does not load on the JVM.
 */
package io.realm;

import java.util.List;

/**
 * An ordered collection of Realm rows: RealmResults and RealmList.
 */
public interface OrderedRealmCollection<E> extends List<E> {
}
