// Stand-in for io.realm.RealmObject: the base class of the models that io.realm.Realm keeps.
package io.realm;

public abstract class RealmObject {
}
