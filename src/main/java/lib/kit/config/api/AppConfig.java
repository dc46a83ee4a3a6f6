package lib.kit.config.api;

import androidx.annotation.Nullable;

import lib.kit.config.ConfigManager;

/**
 * The app's own settings that the kit asks for: debug switch, storage folders, the default theme and
 * the map key.
 */
public interface AppConfig {
    /**
     * The config the app registered at start (see {@link ConfigManager#register}).
     */
    static AppConfig getAppConfig() {
        return ConfigManager.getConfig();
    }

    boolean isDebugEnabled();

    String getCacheDir();

    @Nullable
    String getExternalFilesDirPath(String type);

    String getDataDir();

    /**
     * The root folder for the app's lasting files; ends with a separator.
     */
    String getFilesRoot();

    /**
     * The name of the app's own folder under {@link #getFilesRoot()}.
     */
    String getAppFolder();

    boolean isForceDisabled();

    String getDefaultThemeName();

    /**
     * The key for the map and weather API.
     */
    String getMapKey();
}
