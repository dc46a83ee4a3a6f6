package lib.app.core.storage.local.kv;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor writing "KeyValueEntry" entities to ObjectBox.
 */
public final class KeyValueEntryCursor extends Cursor<KeyValueEntry> {

    private static final KeyValueEntry_.KeyValueEntryIdGetter ID_GETTER = KeyValueEntry_.__ID_GETTER;

    private static final int __ID_key = KeyValueEntry_.key.id;
    private static final int __ID_value = KeyValueEntry_.value.id;

    public KeyValueEntryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, KeyValueEntry_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(KeyValueEntry entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes both strings in one call (first and complete at once; a null string is sent with id 0
     * and stays absent) and stores the id the store assigns back into the entity.
     */
    @Override
    public long put(KeyValueEntry entity) {
        String key = entity.key;
        int __id1 = key != null ? __ID_key : 0;
        String value = entity.value;
        int __id2 = value != null ? __ID_value : 0;
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, key, __id2, value, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0.0f,
                0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    /** Creates cursors for KeyValueEntry. */
    static final class Factory implements CursorFactory<KeyValueEntry> {
        @Override
        public Cursor<KeyValueEntry> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new KeyValueEntryCursor(tx, cursor, boxStore);
        }
    }
}
