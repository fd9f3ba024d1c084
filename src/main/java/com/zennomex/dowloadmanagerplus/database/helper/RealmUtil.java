package com.zennomex.dowloadmanagerplus.database.helper;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Builds the Realm configuration and holds helpers for schema migrations. Each helper checks the
 * current schema before changing it, so rerunning a step does not throw.
 */
public class RealmUtil {

    /**
     * Name of the database file. Changing it opens a different, empty database instead of the
     * existing one.
     */
    private String schemaName = "realm.com.blitz-park.area";
    /**
     * Must be raised whenever the model classes change. Realm runs the migration only when the
     * stored version is lower than this value.
     */
    private long schemaVer = 1;

    /**
     * Gives the instance of the RealmConfiguration that helps to interact with database
     *
     * @return instance of the RealmConfiguration
     */
    public RealmConfiguration getRealmConfiguration() {
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name(schemaName)
                .schemaVersion(schemaVer)
                .migration(new RealmMigration() {
                    @Override
                    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                        RealmSchema schema = realm.getSchema();

                        // oldVersion is the version stored on disk. With schemaVer at 1, only a
                        // file at version 0 reaches this switch.
                        switch ((int) oldVersion) {
                            case 0:
                            default:
                        }
                    }
                })
                .build();

        return realmConfiguration;
    }


    /**
     * Removed the object schema and it's all associated objects
     *
     * @param schema      - The instance of the Schema
     * @param schemaClass - The objectClass of this schema
     */
    private void remove(RealmSchema schema, String schemaClass) {
        // The guard avoids an error when the class is already gone. Removing a class also deletes
        // all of its stored objects.
        if (schema.contains(schemaClass)) {
            schema.remove(schemaClass);
        }
    }

    /**
     * The utility object of the RealmObjectSchema
     *
     * @param schema      - The instance of the Schema
     * @param schemaClass - The objectClass of this schema
     *
     * @return - Specific instance of the RealmObjectSchema
     */
    private RealmObjectSchema create(RealmSchema schema, String schemaClass) {
        RealmObjectSchema objectSchema;
        // Get-or-create, so a migration step can run against a schema that already has this class.
        if (schema.contains(schemaClass)) {
            objectSchema = schema.get(schemaClass);
        } else {
            objectSchema = schema.create(schemaClass);
        }
        return objectSchema;
    }


    /**
     * The utility object of the RealmObjectSchema
     *
     * @param objectSchema      - The instance of the RealmObjectSchema
     * @param fieldName - The field of the object which needs to be change
     */
    private void addFieldString(RealmObjectSchema objectSchema, String fieldName) {
        // An existing field keeps its current type, and only a primary key on it is dropped. A
        // newly added String field is nullable.
        if (objectSchema.hasField(fieldName)) {
            if (objectSchema.isPrimaryKey(fieldName)) {
                objectSchema.removePrimaryKey();
            }
        } else {
            objectSchema.addField(fieldName, String.class);
        }
    }

    /**
     * The utility object of the RealmObjectSchema
     *
     * @param objectSchema      - The instance of the RealmObjectSchema
     * @param fieldName - The field of the object which needs to be change
     */
    private void addFieldStringPrimary(RealmObjectSchema objectSchema, String fieldName) {
        // Adding a primary key to an existing field requires its stored values to be unique.
        if (objectSchema.hasField(fieldName)) {
            if (!objectSchema.isPrimaryKey(fieldName)) {
                objectSchema.addPrimaryKey(fieldName);
            }
        } else {
            objectSchema.addField(fieldName, String.class, FieldAttribute.PRIMARY_KEY);
        }
    }

    /**
     * The utility object of the RealmObjectSchema
     *
     * @param objectSchema      - The instance of the RealmObjectSchema
     * @param fieldName - The field of the object which needs to be change
     */
    private void addFieldInt(RealmObjectSchema objectSchema, String fieldName) {
        if (objectSchema.hasField(fieldName)) {
            if (objectSchema.isPrimaryKey(fieldName)) {
                objectSchema.removePrimaryKey();
            }
        } else {
            // Primitive int fields are added as required, not nullable.
            objectSchema.addField(fieldName, int.class);
        }
    }

    /**
     * The utility object of the RealmObjectSchema
     *
     * @param objectSchema      - The instance of the RealmObjectSchema
     * @param fieldName - The field of the object which needs to be change
     */
    private void addFieldIntPrimary(RealmObjectSchema objectSchema, String fieldName) {
        if (objectSchema.hasField(fieldName)) {
            if (!objectSchema.isPrimaryKey(fieldName)) {
                objectSchema.addPrimaryKey(fieldName);
            }
        } else {
            objectSchema.addField(fieldName, int.class, FieldAttribute.PRIMARY_KEY);
        }
    }

    /**
     * The utility object of the RealmObjectSchema
     *
     * @param objectSchema      - The instance of the RealmObjectSchema
     * @param fieldName - The field of the object which needs to be change
     */
    private void addFieldLong(RealmObjectSchema objectSchema, String fieldName) {
        if (objectSchema.hasField(fieldName)) {
            if (objectSchema.isPrimaryKey(fieldName)) {
                objectSchema.removePrimaryKey();
            }
        } else {
            objectSchema.addField(fieldName, long.class);
        }
    }

    /**
     * The utility object of the RealmObjectSchema
     *
     * @param objectSchema      - The instance of the RealmObjectSchema
     * @param fieldName - The field of the object which needs to be change
     */
    private void addFieldLongPrimary(RealmObjectSchema objectSchema, String fieldName) {
        if (objectSchema.hasField(fieldName)) {
            if (!objectSchema.isPrimaryKey(fieldName)) {
                objectSchema.addPrimaryKey(fieldName);
            }
        } else {
            objectSchema.addField(fieldName, long.class, FieldAttribute.PRIMARY_KEY);
        }
    }

    /**
     * The utility object of the RealmObjectSchema
     *
     * @param objectSchema      - The instance of the RealmObjectSchema
     * @param fieldName - The field of the object which needs to be change
     */
    private void addFieldBoolean(RealmObjectSchema objectSchema, String fieldName) {
        if (objectSchema.hasField(fieldName)) {
            if (objectSchema.isPrimaryKey(fieldName)) {
                objectSchema.removePrimaryKey();
            }
        } else {
            objectSchema.addField(fieldName, boolean.class);
        }
    }

    /**
     * The utility object of the RealmObjectSchema
     *
     * @param objectSchema      - The instance of the RealmObjectSchema
     * @param fieldName - The field of the object which needs to be change
     */
    private void addFieldBooleanPrimary(RealmObjectSchema objectSchema, String fieldName) {
        if (objectSchema.hasField(fieldName)) {
            if (!objectSchema.isPrimaryKey(fieldName)) {
                objectSchema.addPrimaryKey(fieldName);
            }
        } else {
            objectSchema.addField(fieldName, boolean.class, FieldAttribute.PRIMARY_KEY);
        }
    }

    /**
     * The utility object of the RealmObjectSchema
     *
     * @param objectSchema      - The instance of the RealmObjectSchema
     * @param fieldName - The field of the object which needs to be change
     */
    private void addFieldByteArray(RealmObjectSchema objectSchema, String fieldName) {
        // No primary-key handling here, because a byte array cannot be a Realm primary key.
        if (!objectSchema.hasField(fieldName)) {
            objectSchema.addField(fieldName, byte[].class);
        }
    }

    /**
     * The utility object of the RealmObjectSchema
     *
     * @param objectSchema      - The instance of the RealmObjectSchema
     * @param schema - The instance of the Schema
     *  @param fieldName - The field of the object which needs to be change
     * @param schemaClass - Object class that has to be added
     */
    private void addRealmListField(RealmObjectSchema objectSchema, RealmSchema schema, String fieldName,
                                   String schemaClass) {
        if (!objectSchema.hasField(fieldName)) {
            // schema.get returns null for a class not yet in the schema. Create the target class
            // before adding a list or object field that points to it.
            objectSchema.addRealmListField(fieldName, schema.get(schemaClass));
        }
    }

    /**
     * The utility object of the RealmObjectSchema
     *
     * @param objectSchema      - The instance of the RealmObjectSchema
     * @param schema - The instance of the Schema
     *  @param fieldName - The field of the object which needs to be change
     * @param schemaClass - Object class that has to be added
     */
    private void addRealmObjectField(RealmObjectSchema objectSchema, RealmSchema schema, String fieldName,
                                     String schemaClass) {
        if (!objectSchema.hasField(fieldName)) {
            objectSchema.addRealmObjectField(fieldName, schema.get(schemaClass));
        }
    }

}
