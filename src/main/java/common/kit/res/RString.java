/*
 * String resource ids copied from the app's generated R class.
 */
package common.kit.res;

import com.normevia.popoo.R;

/**
 * String resources by name.
 */
public final class RString {
    public static final int restart = R.string.restart;
    public static final int settings_changed = R.string.settings_changed;

    /**
     * Constants only; never instantiated.
     */
    private RString() {
    }
}
