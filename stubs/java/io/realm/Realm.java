// Stand-in for io.realm.Realm (the served Realm needs Android native code, which a JVM cannot load).
// A small in-memory object store: init(Context) loads nothing native; objects stay in this process
// until deleted. API: getDefaultInstance(), insertOrUpdate(obj), findAll(type), delete(obj),
// deleteAll(type), close().
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Realm {

    private static Realm defaultInstance;

    private final List<RealmObject> objects = new ArrayList<>();

    private Realm() {
    }

    /** Sets up the default store for the application. */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
        }
        return defaultInstance;
    }

    /** Keeps the object; an object already kept stays once, with the fields it now has. */
    public synchronized <E extends RealmObject> E insertOrUpdate(E object) {
        if (!contains(object)) {
            objects.add(object);
        }
        return object;
    }

    /** All kept objects of the type (and its subclasses), in the order they were first kept. */
    public synchronized <E extends RealmObject> List<E> findAll(Class<E> type) {
        List<E> result = new ArrayList<>();
        for (RealmObject o : objects) {
            if (type.isInstance(o)) {
                result.add(type.cast(o));
            }
        }
        return result;
    }

    /** Drops the object from the store; false if it was not kept. */
    public synchronized boolean delete(RealmObject object) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) == object) {
                objects.remove(i);
                return true;
            }
        }
        return false;
    }

    public synchronized void deleteAll(Class<? extends RealmObject> type) {
        for (int i = objects.size() - 1; i >= 0; i--) {
            if (type.isInstance(objects.get(i))) {
                objects.remove(i);
            }
        }
    }

    /** Nothing to release: the store lives as long as the process. */
    public void close() {
    }

    private boolean contains(RealmObject object) {
        for (RealmObject o : objects) {
            if (o == object) {
                return true;
            }
        }
        return false;
    }
}
