package com.kit.app.theme;

/**
 * The kit's theme entry for screens: {@code AppConfig.theme} is the current theme (night mode,
 * background colour, default night mode).
 */
public final class AppConfig {
    public static final ThemeHelper theme = ThemeHelper.INSTANCE;

    private AppConfig() {
    }
}
