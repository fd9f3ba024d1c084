package com.zennomex.dowloadmanagerplus.database.helper;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

/**
 * This interface is responsible to implement simple Specification
 */
public interface RealmResultsSpecification<T extends RealmModel> {

    /**
     * Runs the query on the given Realm, so the results stay tied to that instance.
     */
    RealmResults<T> toRealmResults(Realm realm);

}
