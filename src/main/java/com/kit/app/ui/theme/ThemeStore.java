/*
 * Gives UI code the theme settings, asking the shared ThemeHelper instance for them on each call.
 */
package com.kit.app.ui.theme;

import com.kit.app.theme.ThemeHelper;
import com.kit.app.theme.ThemeProvider;

/**
 * Hands out the installed theme.
 */
public final class ThemeStore {
    /**
     * Private, so callers use only the static method.
     */
    private ThemeStore() {
    }

    public static ThemeProvider getTheme() {
        return ThemeHelper.INSTANCE.getThemeSettings();
    }
}
