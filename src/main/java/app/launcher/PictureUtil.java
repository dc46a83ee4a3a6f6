package app.launcher;

import androidx.annotation.NonNull;

/**
 * The folders the wallpaper pictures are kept in (each path ends with a separator): the wallpaper copies and
 * their blurred versions, and the floating window's wallpaper.
 */
public final class PictureUtil {
    private PictureUtil() {
    }

    @NonNull
    public static String getPictureDir() {
        return IconDirs.getWallpaperDir();
    }

    @NonNull
    public static String getWindowPictureDir() {
        return IconDirs.getWindowWallpaperDir();
    }
}
