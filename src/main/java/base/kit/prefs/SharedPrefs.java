package base.kit.prefs;

import android.content.Context;

import base.prefs.PreferenceStore;

/**
 * The assistant settings' name for a {@link PreferenceStore}.
 */
public class SharedPrefs extends PreferenceStore {
    public SharedPrefs(Context context, String name) {
        super(context, name);
    }
}
