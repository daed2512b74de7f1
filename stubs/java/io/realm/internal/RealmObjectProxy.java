// Stand-in for io.realm.internal.RealmObjectProxy: the interface of Realm's generated model
// proxies. The in-memory io.realm.Realm keeps the models themselves, so no object implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
