/*
 * Part of the stand-in for Realm Java 10 (not a Realm class): the in-memory store behind a Realm
 * file. The served Realm AAR can't be used here: its native library is built for Android devices
 * only and does not load on the JVM.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Rows of each model class, the write lock, the values to put back if a transaction is cancelled,
 * and the change listeners. Rows are the model instances themselves.
 */
final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final RealmConfiguration configuration;
    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private Map<Class<?>, List<RealmObject>> tablesBefore;
    private Map<RealmObject, Object[]> valuesBefore;

    private RealmStore(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    static synchronized RealmStore of(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.getPath());
        if (store == null) {
            store = new RealmStore(configuration);
            STORES.put(configuration.getPath(), store);
        }
        return store;
    }

    // ---- rows and queries

    /**
     * The rows of the class that meet every condition, in the order they were stored.
     */
    @SuppressWarnings("unchecked")
    synchronized <E> List<E> select(Class<E> clazz, List<String> fieldNames, List<Object> values) {
        List<E> rows = new ArrayList<>();
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            return rows;
        }
        // Rows written by another thread's open transaction are visible here, unlike Realm, where
        // a reader sees only committed versions.
        for (RealmObject row : table) {
            boolean match = true;
            for (int i = 0; i < fieldNames.size() && match; i++) {
                match = sameValue(valueAt(row, fieldNames.get(i)), values.get(i));
            }
            if (match) {
                rows.add((E) row);
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E create(Class<E> clazz, Object primaryKeyValue) {
        Field key = primaryKey(clazz);
        if (key == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key.");
        }
        if (findByKey(clazz, key, primaryKeyValue) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            key.set(object, toFieldType(primaryKeyValue, key.getType()));
            insert((RealmObject) object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + clazz.getSimpleName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmModel> E copy(E object, boolean update) {
        RealmObject row = (RealmObject) object;
        if (row.store == this && row.isValid()) {
            return object;
        }
        Field key = primaryKey(object.getClass());
        RealmObject existing = key == null ? null : findByKey(object.getClass(), key, get(key, object));
        if (existing != null) {
            if (!update) {
                throw new IllegalArgumentException("Primary key value already exists: " + get(key, object));
            }
            write(existing, read(row));
            return (E) existing;
        }
        // Unlike Realm, whose copyToRealm returns a new managed copy and leaves the given object
        // unmanaged, this stub stores and returns the given instance itself.
        insert(row);
        return object;
    }

    private void insert(RealmObject row) {
        List<RealmObject> table = tables.get(row.getClass());
        if (table == null) {
            table = new ArrayList<>();
            tables.put(row.getClass(), table);
        }
        table.add(row);
        row.store = this;
        row.removed = false;
    }

    private RealmObject findByKey(Class<?> clazz, Field key, Object value) {
        List<RealmObject> table = tables.get(clazz);
        if (table != null) {
            for (RealmObject row : table) {
                if (sameValue(get(key, row), value)) {
                    return row;
                }
            }
        }
        return null;
    }

    // ---- transactions

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (this) {
            tablesBefore = new HashMap<>();
            valuesBefore = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                tablesBefore.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                for (RealmObject row : entry.getValue()) {
                    valuesBefore.put(row, read(row));
                }
            }
        }
    }

    void commit() {
        checkWriter();
        synchronized (this) {
            tablesBefore = null;
            valuesBefore = null;
        }
        writeLock.unlock();
        // Every registered listener is posted on every commit, whether or not its object or
        // results changed, unlike Realm, which calls them only when the observed data changed.
        for (Registration registration : registrations) {
            registration.post();
        }
    }

    void cancel() {
        checkWriter();
        synchronized (this) {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject row : table) {
                    if (!valuesBefore.containsKey(row)) {
                        row.removed = true;
                    }
                }
            }
            tables.clear();
            tables.putAll(tablesBefore);
            for (Map.Entry<RealmObject, Object[]> entry : valuesBefore.entrySet()) {
                write(entry.getKey(), entry.getValue());
            }
            tablesBefore = null;
            valuesBefore = null;
        }
        writeLock.unlock();
    }

    private void checkWriter() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("No write transaction is open on this thread.");
        }
    }

    // ---- change listeners

    void addListener(Object target, RealmChangeListener<?> listener) {
        registrations.add(new Registration(target, listener));
    }

    void removeListener(Object target, RealmChangeListener<?> listener) {
        for (Registration registration : registrations) {
            if (registration.target == target && registration.listener.equals(listener)) {
                registrations.remove(registration);
            }
        }
    }

    /**
     * Calls, on their loopers, the listeners registered on this target now.
     */
    void notifyListeners(Object target) {
        for (Registration registration : registrations) {
            if (registration.target == target) {
                registration.post();
            }
        }
    }

    /**
     * A listener and the looper it was added on (the main looper when that thread has none). It is
     * called only if it is still registered when its turn comes.
     */
    private final class Registration {
        final Object target;
        final RealmChangeListener<Object> listener;
        final Handler handler;

        @SuppressWarnings("unchecked")
        Registration(Object target, RealmChangeListener<?> listener) {
            this.target = target;
            this.listener = (RealmChangeListener<Object>) listener;
            // On a thread with no looper the listener falls back to the main looper, unlike Realm,
            // which refuses to add a change listener on such a thread with an
            // IllegalStateException.
            Looper looper = Looper.myLooper();
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }

        void post() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean live = !(target instanceof RealmObject) || ((RealmObject) target).isValid();
                    if (live && registrations.contains(Registration.this)) {
                        listener.onChange(target);
                    }
                }
            });
        }
    }

    // ---- fields by reflection

    /**
     * The stored fields of a model class: its own and its superclasses' up to RealmObject, leaving
     * out static and transient ones.
     */
    private static synchronized List<Field> fields(Class<?> clazz) {
        List<Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Follows a dotted path of field names from the row; null once a link on the way is null.
     */
    private static Object valueAt(Object row, String path) {
        Object value = row;
        for (String name : path.split("\\.")) {
            if (value == null) {
                return null;
            }
            Field found = null;
            for (Field field : fields(value.getClass())) {
                if (field.getName().equals(name)) {
                    found = field;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + value.getClass().getSimpleName());
            }
            value = get(found, value);
        }
        return value;
    }

    private static boolean sameValue(Object stored, Object wanted) {
        if (stored == null || wanted == null) {
            return stored == wanted;
        }
        if (stored instanceof Number && wanted instanceof Number) {
            if (stored instanceof Double || stored instanceof Float || wanted instanceof Double || wanted instanceof Float) {
                return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
            }
            return ((Number) stored).longValue() == ((Number) wanted).longValue();
        }
        return stored.equals(wanted);
    }

    private static Object toFieldType(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
        }
        return value;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The row's field values; for a list, the list and a copy of its elements.
     */
    private static Object[] read(RealmObject row) {
        List<Field> fields = fields(row.getClass());
        Object[] values = new Object[fields.size() * 2];
        for (int i = 0; i < fields.size(); i++) {
            Object value = get(fields.get(i), row);
            values[2 * i] = value;
            values[2 * i + 1] = value instanceof List ? new ArrayList<>((List<?>) value) : null;
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static void write(RealmObject row, Object[] values) {
        List<Field> fields = fields(row.getClass());
        try {
            for (int i = 0; i < fields.size(); i++) {
                fields.get(i).set(row, values[2 * i]);
                if (values[2 * i + 1] != null) {
                    List<Object> list = (List<Object>) values[2 * i];
                    list.clear();
                    list.addAll((List<Object>) values[2 * i + 1]);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
