/*
 * Opens one private SharedPreferences file in the constructor and reads and writes it by key. Each
 * put or remove makes its own edit with apply(), so the value is in memory when the call returns
 * and reaches disk in the background.
 */
package base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file: typed reads with defaults, and writes that are applied at once.
 */
public class PreferenceStore {
    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type,
     * rather than returning the default.
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
