/*
 * Holds the app's configuration as a lazily created singleton that ConfigManager reads through the
 * AppConfig interface. Most switches are read from and written to a preference file named
 * popoo_config, opened on first use from the AppMaster context. One switch is kept in memory after
 * its first read, and the resource-config switch is handed to AppSettings. Storage paths come from
 * the context, preferring external directories and falling back to internal ones or, for typed
 * files, a path built by hand. The setters are synchronized on the instance, while the getters and
 * lazy initializers are not.
 */
package com.normevia.assistant.app;

import android.app.Application;

import androidx.annotation.Nullable;

import com.kit.app.core.AppMaster;

import app.launcher.AppSettings;
import lib.app.resource.R;
import lib.kit.config.ConfigManager;
import lib.kit.config.api.AppConfig;
import lib.kit.prefs.Prefs;
import lib.kit.utils.ResUtils;

import java.io.File;

public class PopooSettings implements AppConfig {
    private static PopooSettings instance;
    /**
     * Resolved when the singleton is constructed; its length bounds the stored indexes that
     * getAccessibilityActionCode accepts.
     */
    String[] accessibilityNames = ResUtils.getStringArray(R.array.settings_accessibility);
    Prefs configPrefs;
    private String cacheDirPath;
    private String dataDirPath;
    /**
     * Null until the notification overlay switch is first read or set; after that the getter uses
     * this copy instead of the preference file.
     */
    private Boolean overlays4NotificationCache;

    public static PopooSettings getInstance() {
        if (instance == null) {
            instance = new PopooSettings();
        }
        return instance;
    }

    /**
     * Opens the popoo_config preference file on first use, so the AppMaster context must already
     * be available.
     */
    private Prefs getPrefs() {
        if (configPrefs == null) {
            configPrefs = new Prefs(AppMaster.getInstance().getContext(), "popoo_config");
        }
        return configPrefs;
    }

    @Override
    public boolean isDebugEnabled() {
        // True when the app runs in debug mode or the stored exception-log switch is on.
        return AppMaster.getInstance().isDebug() || isCatchExceptionLog();
    }

    @Override
    public String getCacheDir() {
        if (cacheDirPath == null) {
            // The path ends with a separator so names can be appended directly, which getDataDir
            // relies on. Without external storage it is the internal cache directory.
            File dir = AppMaster.getInstance().getContext().getExternalCacheDir();
            cacheDirPath = (dir != null ? dir : AppMaster.getInstance().getContext().getCacheDir()) + File.separator;
        }
        return cacheDirPath;
    }

    @Nullable
    @Override
    public String getExternalFilesDirPath(String type) {
        // Without external storage the path is built by hand; for type Pictures it becomes
        // /sdcard/Android/data/<package>/files/Pictures/.
        File file = AppMaster.getInstance().getContext().getExternalFilesDir(type);
        return file != null ? file.getPath() + File.separator :
                File.separator + "sdcard"
                        + File.separator + "Android"
                        + File.separator + "data"
                        + File.separator + AppMaster.getInstance().getPackageName()
                        + File.separator + "files"
                        + File.separator + type
                        + File.separator;
    }

    @Override
    public String getDataDir() {
        if (dataDirPath == null) {
            // Computed once from the cache path, so a cache path ending in cache/ gives one ending
            // in cache/data/.
            dataDirPath = getCacheDir() + "data/";
        }
        return dataDirPath;
    }

    @Override
    public String getFilesRoot() {
        // Read on every call, so a card mounted later is picked up. Ends with a separator, for
        // example /sdcard/Android/data/<package>/files/; internal storage when there is no card.
        File dir = AppMaster.getInstance().getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = AppMaster.getInstance().getContext().getFilesDir();
        }
        return dir.getPath() + File.separator;
    }

    @Override
    public String getAppFolder() {
        return "popoo";
    }

    @Override
    public boolean isForceDisabled() {
        return false;
    }

    @Override
    public String getDefaultThemeName() {
        return "default";
    }

    @Override
    public String getMapKey() {
        return "YOUR_MAP_KEY";
    }

    /**
     * Returns the stored index for the tag when it lies inside the accessibility name list; an
     * unset value reads as -1 and, like any out-of-range value, falls through to the tag's
     * default. For example left with nothing stored gives 11, and an unknown tag gives 0.
     */
    public int getAccessibilityActionCode(String tag) {
        int index = getPrefs().getInt(tag + "FloatBallAccessibilityIndex", -1);
        if (index >= 0 && index < accessibilityNames.length) {
            return index;
        }

        // 各手势在无障碍选项列表中的默认位置
        switch (tag) {
            case "click": return 12;
            case "left": return 11;
            case "right": return 11;
            case "up": return 13;
            case "down": return 13;
            default: return 0;
        }
    }

    public void register(Application application) {
        // Ignores its argument and registers the shared instance rather than this object.
        ConfigManager.register(PopooSettings.getInstance());
    }

    public boolean isCatchExceptionLog() {
        return getPrefs().getBoolean("isCatchExceptionLog", false);
    }

    /**
     * 是否开启聊天模式
     */
    public boolean isChatModeEnabled() {
        // Chat mode counts as on until a value has been stored.
        return getPrefs().getBoolean("isEnableChatMode", true);
    }

    public boolean isOverlays4BallViewEnabled() {
        return getPrefs().getBoolean("isEnableOverlays4BallView", false);
    }

    public boolean isOverlays4NotificationEnabled() {
        if (overlays4NotificationCache == null) {
            overlays4NotificationCache = getPrefs().getBoolean("isEnableOverlays4Notification", false);
        }
        return overlays4NotificationCache;
    }

    public boolean isPopooBreathEnabled() {
        return getPrefs().getBoolean("isEnablePopooBreath", false);
    }

    public boolean isPopooForegroundEnabled() {
        return getPrefs().getBoolean("isEnablePopooForeground", false);
    }

    /**
     * 悬浮球是否同壁纸
     */
    public boolean isKeepSameWithWallpaper() {
        return getPrefs().getBoolean("isKeepSameWithWallpaper", true);
    }

    public boolean isResourceConfigEnabled() {
        return AppSettings.getInstance().isPopooEnabled();
    }

    /**
     * 记录是否开启聊天模式
     */
    public synchronized void setChatModeEnabled(boolean value) {
        getPrefs().putBoolean("isEnableChatMode", value);
    }

    public synchronized void setOverlays4BallViewEnabled(boolean value) {
        getPrefs().putBoolean("isEnableOverlays4BallView", value);
    }

    public synchronized void setOverlays4NotificationEnabled(boolean value) {
        // The cache is updated together with the stored value so the getter sees the change at
        // once.
        overlays4NotificationCache = value;
        getPrefs().putBoolean("isEnableOverlays4Notification", value);
    }

    public synchronized void setPopooBreathEnabled(boolean value) {
        getPrefs().putBoolean("isEnablePopooBreath", value);
    }

    public synchronized void setPopooForegroundEnabled(boolean value) {
        getPrefs().putBoolean("isEnablePopooForeground", value);
    }

    public synchronized void setAccessibilityIndex(String tag, int index) {
        // No range check here; an index outside the name list is kept but ignored when read back.
        getPrefs().putInt(tag + "FloatBallAccessibilityIndex", index);
    }

    public synchronized void setKeepSameWithWallpaper(boolean value) {
        getPrefs().putBoolean("isKeepSameWithWallpaper", value);
    }

    public synchronized void setResourceConfigValue(boolean value) {
        // Stored by AppSettings, not in popoo_config.
        AppSettings.getInstance().setPopooEnabled(value);
    }
}
