package common.base.storage;

import androidx.annotation.NonNull;

import java.io.File;

import lib.kit.config.api.AppConfig;

/**
 * The app's lasting folders by name (backups, downloads, ...): each is filesRoot + appFolder + separator + name,
 * made on first use. With root "/r/" and folder "popoo", getDir("backup") gives "/r/popoo/backup".
 */
public final class StorageDirs {

    private static final StorageDirs INSTANCE = new StorageDirs();

    private StorageDirs() {
    }

    @NonNull
    public static StorageDirs getInstance() {
        return INSTANCE;
    }

    /**
     * The folder for name under the app's folder (read from the config on every call, so a storage change is
     * seen), created when missing.
     */
    @NonNull
    public String getDir(@NonNull String name) {
        AppConfig config = AppConfig.getAppConfig();
        File dir = new File(config.getFilesRoot() + config.getAppFolder(), name);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
