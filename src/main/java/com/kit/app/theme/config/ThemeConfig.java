package com.kit.app.theme.config;

import androidx.annotation.ColorInt;

import com.kit.app.theme.ThemeHelper;

/**
 * The current theme's background and darkness, for views that pick a light or dark palette.
 */
public final class ThemeConfig {
    private ThemeConfig() {
    }

    /**
     * The theme's background colour.
     */
    @ColorInt
    public static int getBackground() {
        return ThemeHelper.INSTANCE.getBackgroundColor();
    }

    public static boolean isDarkBackground() {
        return ThemeHelper.INSTANCE.isDarkColor(getBackground());
    }

    /**
     * True when the theme shows dark now (night mode).
     */
    public static boolean isDarkTheme() {
        return ThemeHelper.INSTANCE.isNightMode();
    }
}
