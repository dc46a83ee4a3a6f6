package com.normevia.withu.launcher

import android.app.Activity
import app.launcher.AppSettings
import app.launcher.WallpaperResourceHolder

/**
 * Settings that make the app look like the launcher it sits on: its background follows the
 * system wallpaper.
 */
object LauncherSettings {

    /**
     * Enabling reads the system wallpaper again into the app's wallpaper files (cropped to the
     * screen, with its blurred copy at the current blur size) and takes the theme colours from it,
     * so the app's background matches the launcher's. Reading the wallpaper needs storage access
     * on older systems. Disabling keeps the files as they are.
     */
    suspend fun enableLauncher(activity: Activity, enabled: Boolean) {
        if (!enabled) {
            return
        }
        WallpaperResourceHolder.reloadWallpaper(activity, false, AppSettings.getInstance().blurSize, true)
        WallpaperResourceHolder.clearCache()
    }
}
