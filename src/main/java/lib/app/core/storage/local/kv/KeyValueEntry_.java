/*
 * Gives ObjectBox what it needs to map KeyValueEntry to the stored model: names, entity id, class,
 * properties, id getter and cursor factory. MyObjectBox registers __INSTANCE with the store
 * builder, KeyValueStore queries through the key property, and KeyValueEntryCursor reads key.id
 * and value.id to tag the strings it writes. Each getter returns the same static object on every
 * call.
 */
package lib.app.core.storage.local.kv;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Entity metadata for "KeyValueEntry" (ObjectBox's generated form): its properties as static
 * fields for queries, cursor factory and id getter.
 */
public final class KeyValueEntry_ implements EntityInfo<KeyValueEntry> {

    // Static fields initialize top to bottom: __INSTANCE must exist before the properties.

    public static final String __ENTITY_NAME = "KeyValueEntry";

    /**
     * Must equal the id of the KeyValueEntry entity in MyObjectBox's model (17, which is also its
     * lastEntityId).
     */
    public static final int __ENTITY_ID = 17;

    public static final Class<KeyValueEntry> __ENTITY_CLASS = KeyValueEntry.class;

    public static final String __DB_NAME = "KeyValueEntry";

    public static final CursorFactory<KeyValueEntry> __CURSOR_FACTORY = new KeyValueEntryCursor.Factory();

    static final KeyValueEntryIdGetter __ID_GETTER = new KeyValueEntryIdGetter();

    public static final KeyValueEntry_ __INSTANCE = new KeyValueEntry_();

    /**
     * The arguments are the entity, the position in __ALL_PROPERTIES (0), the property id (1),
     * type, name, whether it is the id, and the stored name; the ids 1, 2 and 3 match the model's.
     */
    public static final Property<KeyValueEntry> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<KeyValueEntry> key =
            new Property<>(__INSTANCE, 1, 2, String.class, "key");

    public static final Property<KeyValueEntry> value =
            new Property<>(__INSTANCE, 2, 3, String.class, "value");

    @SuppressWarnings("unchecked")
    public static final Property<KeyValueEntry>[] __ALL_PROPERTIES = new Property[]{
            id,
            key,
            value
    };

    public static final Property<KeyValueEntry> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<KeyValueEntry> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<KeyValueEntry>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<KeyValueEntry> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<KeyValueEntry> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<KeyValueEntry> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /** Reads the id of a KeyValueEntry. */
    static final class KeyValueEntryIdGetter implements IdGetter<KeyValueEntry> {
        @Override
        public long getId(KeyValueEntry object) {
            // An id of 0 marks an entity not yet stored, so KeyValueStore.put of a fresh entry
            // inserts it, and the cursor writes the assigned id back.
            return object.id;
        }
    }

}
