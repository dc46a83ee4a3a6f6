package base.config;

import lib.kit.config.api.AppConfig;

/**
 * Reaches the app's registered {@link AppConfig}.
 */
public final class AppConfigHolder {
    private AppConfigHolder() {
    }

    public static AppConfig getAppConfig() {
        return AppConfig.getAppConfig();
    }
}
