package core.app.data.db;

import io.objectbox.BoxStore;

import lib.app.core.box.PersistentStore;

/**
 * Entry point to the app's ObjectBox store for data code: {@code Persistent.get().boxFor(X.class)}.
 */
public final class Persistent {

    private Persistent() {
    }

    /**
     * The store the application opened (see {@link PersistentStore}).
     */
    public static BoxStore get() {
        return PersistentStore.getStore();
    }
}
