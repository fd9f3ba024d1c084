/* Plain stand-in for io.realm.RealmObject (see Realm). */
package io.realm;

public abstract class RealmObject implements RealmModel {
}
