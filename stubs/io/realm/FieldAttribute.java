/* Plain stand-in for io.realm.FieldAttribute (see Realm). */
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
