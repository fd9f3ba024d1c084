/* Plain stand-in for io.realm.RealmResults (see Realm): a plain list of results. */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {
}
