package com.kit.app.theme.engine;

import com.kit.app.theme.ThemeHelper;

/**
 * Sets and reads the theme colours (for example from the wallpaper) and the night state.
 */
public final class ThemeEngine {
    private ThemeEngine() {
    }

    public static void setThemeColor(int color) {
        ThemeHelper.INSTANCE.setThemeColor(color);
    }

    public static void setThemeColorDark(int color) {
        ThemeHelper.INSTANCE.setThemeDarkColor(color);
    }

    public static void setThemeColorLight(int color) {
        ThemeHelper.INSTANCE.setThemeLightColor(color);
    }

    public static int getThemeColor() {
        return ThemeHelper.INSTANCE.getThemeColor();
    }

    public static boolean isNightMode() {
        return ThemeHelper.INSTANCE.isNightMode();
    }
}
