package lib.app.core.box;

import io.objectbox.BoxStore;

/**
 * Holds the app's ObjectBox store, opened once by the application (main process) and read by
 * every class that stores entities.
 */
public final class PersistentStore {

    private static volatile BoxStore store;

    private PersistentStore() {
    }

    public static void setStore(BoxStore boxStore) {
        store = boxStore;
    }

    /**
     * The store handed to {@link #setStore}; throws IllegalStateException before that, e.g. in a
     * process that does not open the store.
     */
    public static BoxStore getStore() {
        BoxStore boxStore = store;
        if (boxStore == null) {
            throw new IllegalStateException("The ObjectBox store is not open (PersistentStore.setStore not called)");
        }
        return boxStore;
    }
}
