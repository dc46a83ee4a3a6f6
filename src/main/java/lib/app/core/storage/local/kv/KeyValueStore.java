package lib.app.core.storage.local.kv;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import lib.app.core.box.PersistentStore;

/**
 * A small key-value store of text values kept in the app's ObjectBox store (one
 * {@link KeyValueEntry} per key), so it opens, backs up and fails together with that store.
 */
public final class KeyValueStore {

    private KeyValueStore() {
    }

    /**
     * The value stored under key, or null when there is none.
     */
    public static String get(String key) {
        KeyValueEntry entry = find(box(), key);
        return entry == null ? null : entry.value;
    }

    /**
     * Stores value under key, replacing the previous value; a null value removes the key.
     */
    public static void put(String key, String value) {
        BoxStore store = PersistentStore.getStore();
        store.runInTx(() -> {
            Box<KeyValueEntry> box = store.boxFor(KeyValueEntry.class);
            KeyValueEntry entry = find(box, key);
            if (value == null) {
                if (entry != null) box.remove(entry);
                return;
            }
            if (entry == null) {
                entry = new KeyValueEntry();
                entry.key = key;
            }
            entry.value = value;
            box.put(entry);
        });
    }

    private static Box<KeyValueEntry> box() {
        return PersistentStore.getStore().boxFor(KeyValueEntry.class);
    }

    private static KeyValueEntry find(Box<KeyValueEntry> box, String key) {
        if (key == null) throw new IllegalArgumentException("key is null");
        try (Query<KeyValueEntry> query = box.query()
                .equal(KeyValueEntry_.key, key, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()) {
            return query.findFirst();
        }
    }
}
