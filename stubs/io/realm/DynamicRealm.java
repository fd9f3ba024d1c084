/* Plain stand-in for io.realm.DynamicRealm (see Realm): a realm that holds only its schema. */
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
