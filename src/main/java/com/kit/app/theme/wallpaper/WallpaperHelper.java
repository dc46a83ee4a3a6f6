package com.kit.app.theme.wallpaper;

import com.kit.app.theme.ThemeHelper;

/**
 * The colour shown where no wallpaper image is, and whether it is light.
 */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    public static int getBackgroundColor() {
        return ThemeHelper.INSTANCE.getBackgroundColor();
    }

    /**
     * True when the background colour is light, so content over it should be dark.
     */
    public static boolean isLightColor() {
        return !ThemeHelper.INSTANCE.isDarkColor(getBackgroundColor());
    }
}
