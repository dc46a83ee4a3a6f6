package com.kit.app.theme;

/**
 * Static reads of the current theme, for screens that colour views by it.
 */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    public static int getPrimaryColor() {
        return ThemeHelper.INSTANCE.getPrimaryColor();
    }

    public static int getBackgroundColor() {
        return ThemeHelper.INSTANCE.getBackgroundColor();
    }

    /**
     * True when the given theme shows dark now (its night mode; "follow system" reads the system).
     */
    public static boolean isDark(ThemeProvider theme) {
        return ThemeHelper.INSTANCE.isNightMode(theme);
    }
}
