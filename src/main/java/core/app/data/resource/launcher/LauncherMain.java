package core.app.data.resource.launcher;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The main screen's start settings.
 */
public final class LauncherMain {
    private LauncherMain() {
    }

    /**
     * The layout direction a new main panel takes: the current locale's (View.LAYOUT_DIRECTION_LTR or
     * View.LAYOUT_DIRECTION_RTL).
     */
    public static int newInstance() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }
}
