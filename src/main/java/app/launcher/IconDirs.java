/*
 * Builds the launcher's storage directory paths, each ending in a file separator so callers can
 * append a file name directly. Most are built from the files root in AppConfigHolder's config,
 * then the app folder, then a fixed subfolder name, and each is cached in its own static field on
 * first call. getIconStyleDir derives from the cached base directory, while getTempDir asks the
 * config for an external files path on every call. Nothing in this class clears the caches, so a
 * later change to the files root or app folder is not reflected once a path has been built.
 */
package app.launcher;

import lib.kit.config.api.AppConfig;
import base.config.AppConfigHolder;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class IconDirs {
    /**
     * These caches are filled lazily without synchronization: concurrent first calls may each
     * build the string, and they yield the same value while the config is unchanged.
     */
    private static String baseDirCache;
    private static String iconDirCache;
    private static String shortcutIconDirCache;
    private static String replacedIconDirCache;
    private static String wallpaperDirCache;
    private static String windowWallpaperDirCache;

    @NotNull
    public static final String getIconStyleDir() {
        // For files root R and folder F, this is R + F + "/icon_style/" on a system whose
        // separator is "/".
        return getBaseDir() + "icon_style" + File.separator;
    }

    @NotNull
    public static final String getTempDir() {
        // Not cached, unlike the other directories; the Intrinsics check throws when the config
        // returns null for the path.
        String tempDir = AppConfigHolder.getAppConfig().getExternalFilesDirPath("temp");
        Intrinsics.checkNotNullExpressionValue(tempDir, "AppConfig.getAppConfig().getFilesDir(\"temp\")");
        return tempDir;
    }

    @NotNull
    public static final String getBaseDir() {
        // The files root is joined to the app folder with no separator between them, so the root
        // must already end with one for the folder to nest inside it.
        if (baseDirCache == null) {
            // The Intrinsics checks throw if AppConfigHolder returns a null config, so a null
            // never reaches the concatenation.
            AppConfig appConfig = AppConfigHolder.getAppConfig();
            Intrinsics.checkNotNullExpressionValue(appConfig, "AppConfig.getAppConfig()");
            String rootPath = appConfig.getFilesRoot();
            AppConfig appConfig2 = AppConfigHolder.getAppConfig();
            Intrinsics.checkNotNullExpressionValue(appConfig2, "AppConfig.getAppConfig()");
            baseDirCache = rootPath + appConfig2.getAppFolder() + File.separator;
        }
        String str = baseDirCache;
        if (str != null) {
            return str;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @NotNull
    public static final String getIconDir() {
        if (iconDirCache == null) {
            AppConfig appConfig = AppConfigHolder.getAppConfig();
            Intrinsics.checkNotNullExpressionValue(appConfig, "AppConfig.getAppConfig()");
            String rootPath = appConfig.getFilesRoot();
            AppConfig appConfig2 = AppConfigHolder.getAppConfig();
            Intrinsics.checkNotNullExpressionValue(appConfig2, "AppConfig.getAppConfig()");
            // For root R and folder F this is R + F + "/icon/"; IconPaths puts group and app icons
            // here.
            iconDirCache = rootPath + appConfig2.getAppFolder() + File.separator + "icon" + File.separator;
        }
        String str = iconDirCache;
        if (str != null) {
            return str;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @NotNull
    public static final String getReplacedIconDir() {
        if (replacedIconDirCache == null) {
            AppConfig appConfig = AppConfigHolder.getAppConfig();
            Intrinsics.checkNotNullExpressionValue(appConfig, "AppConfig.getAppConfig()");
            String rootPath = appConfig.getFilesRoot();
            AppConfig appConfig2 = AppConfigHolder.getAppConfig();
            Intrinsics.checkNotNullExpressionValue(appConfig2, "AppConfig.getAppConfig()");
            // Replacement icons for groups, apps and shortcuts all share this one folder;
            // IconPaths tells them apart by file name prefix.
            replacedIconDirCache = rootPath + appConfig2.getAppFolder() + File.separator + "replaced_icon" + File.separator;
        }
        String str = replacedIconDirCache;
        if (str != null) {
            return str;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @NotNull
    public static final String getShortcutIconDir() {
        if (shortcutIconDirCache == null) {
            AppConfig appConfig = AppConfigHolder.getAppConfig();
            Intrinsics.checkNotNullExpressionValue(appConfig, "AppConfig.getAppConfig()");
            String rootPath = appConfig.getFilesRoot();
            AppConfig appConfig2 = AppConfigHolder.getAppConfig();
            Intrinsics.checkNotNullExpressionValue(appConfig2, "AppConfig.getAppConfig()");
            // Holds shortcut icons, which IconPaths names by sanitized shortcut id.
            shortcutIconDirCache = rootPath + appConfig2.getAppFolder() + File.separator + "shortcut_icon" + File.separator;
        }
        String str = shortcutIconDirCache;
        if (str != null) {
            return str;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @NotNull
    public static final String getWallpaperDir() {
        if (wallpaperDirCache == null) {
            AppConfig appConfig = AppConfigHolder.getAppConfig();
            Intrinsics.checkNotNullExpressionValue(appConfig, "AppConfig.getAppConfig()");
            String rootPath = appConfig.getFilesRoot();
            AppConfig appConfig2 = AppConfigHolder.getAppConfig();
            Intrinsics.checkNotNullExpressionValue(appConfig2, "AppConfig.getAppConfig()");
            // Same layout as the other directories, with wallpaper and window_wallpaper as
            // separate subfolders.
            wallpaperDirCache = rootPath + appConfig2.getAppFolder() + File.separator + "wallpaper" + File.separator;
        }
        String str = wallpaperDirCache;
        if (str != null) {
            return str;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    @NotNull
    public static final String getWindowWallpaperDir() {
        if (windowWallpaperDirCache == null) {
            AppConfig appConfig = AppConfigHolder.getAppConfig();
            Intrinsics.checkNotNullExpressionValue(appConfig, "AppConfig.getAppConfig()");
            String rootPath = appConfig.getFilesRoot();
            AppConfig appConfig2 = AppConfigHolder.getAppConfig();
            Intrinsics.checkNotNullExpressionValue(appConfig2, "AppConfig.getAppConfig()");
            windowWallpaperDirCache = rootPath + appConfig2.getAppFolder() + File.separator + "window_wallpaper" + File.separator;
        }
        String str = windowWallpaperDirCache;
        if (str != null) {
            return str;
        }
        Intrinsics.throwNpe();
        throw null;
    }
}
