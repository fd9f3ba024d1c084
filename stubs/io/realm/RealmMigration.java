/* Plain stand-in for io.realm.RealmMigration (see Realm). */
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
