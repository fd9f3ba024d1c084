package com.zennomex.dowloadmanagerplus.database.helper;

import io.realm.Realm;
import io.realm.RealmObject;

/**
 * This interface is responsible to implement simple Specification
 */
public interface RealmObjectSpecification<T extends RealmObject> {

    /**
     * Builds the object against the Realm instance the caller has open.
     */
    T toRealmObject(Realm realm);
}
