package lib.kit.prefs;

import android.content.Context;

import base.prefs.PreferenceStore;

/**
 * The settings classes' name for a {@link PreferenceStore}.
 */
public class Prefs extends PreferenceStore {
    public Prefs(Context context, String name) {
        super(context, name);
    }
}
