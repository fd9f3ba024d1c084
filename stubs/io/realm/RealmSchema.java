/* Plain stand-in for io.realm.RealmSchema (see Realm): object schemas by class name, in memory. */
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema objectSchema = new RealmObjectSchema();
        // Silently replaces a schema of the same name, where Realm throws.
        classes.put(className, objectSchema);
        return objectSchema;
    }

    public void remove(String className) {
        classes.remove(className);
    }
}
