package lib.kit.config.api;

import androidx.annotation.Nullable;

/**
 * The app's own settings that the kit asks for: debug switch, storage folders and the default theme.
 */
public interface AppConfig {
    boolean isDebugEnabled();

    String getCacheDir();

    @Nullable
    String getExternalFilesDirPath(String type);

    String getDataDir();

    boolean isForceDisabled();

    String getDefaultThemeName();
}
