package lib.launcher.data.cache.prefs;

import com.kit.app.core.AppMaster;

import base.prefs.PreferenceStore;

/**
 * The launcher's default preference store ("launcher_prefs"), reached through static calls:
 * one-time flags such as a learned guide.
 */
public final class Prefs {
    private static volatile PreferenceStore store;

    private Prefs() {
    }

    private static PreferenceStore getStore() {
        if (store == null) {
            synchronized (Prefs.class) {
                if (store == null) {
                    store = new PreferenceStore(AppMaster.getInstance().getContext(), "launcher_prefs");
                }
            }
        }
        return store;
    }

    /**
     * False until the key has been stored.
     */
    public static boolean getBoolean(String key) {
        return getStore().getBoolean(key, false);
    }

    public static void put(String key, boolean value) {
        getStore().putBoolean(key, value);
    }
}
