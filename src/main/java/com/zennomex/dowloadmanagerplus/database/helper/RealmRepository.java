package com.zennomex.dowloadmanagerplus.database.helper;

import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.List;

/**
 * This interface handle basic operation for the Collection <T extends RealmModel>
 */

public interface RealmRepository<T extends RealmModel> {


    /**
     * Add collection in Database
     *
     * @param collection -> Iterator <T>
     */
    void add(List<T> collection);

    /**
     * Single-item overloads of add and remove, for callers holding one object rather than a list
     * or query result.
     */
    void add(T collection);

    /**
     * Delete the items
     *
     * @param realmResults    -> RealmResults provide by query from database
     */
    void remove(final RealmResults<T> realmResults);

    void remove(final T realmResults);






}
