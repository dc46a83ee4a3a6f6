package lib.kit.util;

import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.kit.app.core.AppMaster;

/**
 * Tells whether the app shows its dark (night) look.
 */
public class NightModeUtils {

    private NightModeUtils() {
    }

    /**
     * True when the app's night mode is forced on, or when it follows the system (or is unset) and the current
     * configuration is in night mode.
     */
    public static boolean isNightMode() {
        int mode = AppCompatDelegate.getDefaultNightMode();
        if (mode == AppCompatDelegate.MODE_NIGHT_YES) {
            return true;
        }
        if (mode == AppCompatDelegate.MODE_NIGHT_NO) {
            return false;
        }
        int uiMode = AppMaster.getInstance().getContext().getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
