package lib.kit.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import lib.kit.utils.SystemUtils;

/**
 * App-wide settings of the running process: its language and its process name.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Switches the app's resources to the given language tag, such as "zh-cn" (language, then an optional
     * region).
     */
    public static void setLanguage(Context context, String language) {
        String[] parts = language.split("[-_]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1].toUpperCase(Locale.ROOT)) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static String getProcessName(int pid) {
        return SystemUtils.getProcessName(pid);
    }
}
