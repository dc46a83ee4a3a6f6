package lib.kit.config;

import lib.kit.config.api.AppConfig;

/**
 * Holds the {@link AppConfig} the application registers at start.
 */
public final class ConfigManager {
    private static AppConfig config;

    private ConfigManager() {
    }

    public static void register(AppConfig appConfig) {
        config = appConfig;
    }

    public static AppConfig getConfig() {
        return config;
    }
}
