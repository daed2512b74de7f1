// Stand-in for io.realm.RealmList: the list field type of the Realm models, an ordinary list here.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
