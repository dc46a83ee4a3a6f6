package lib.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Checks on the accessibility services the user has turned on.
 */
public class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    /**
     * Whether the service named "package/class" (full or short class form) is among the enabled accessibility
     * services in the secure settings.
     */
    public static boolean isServiceEnabled(Context context, String service) {
        ComponentName wanted = ComponentName.unflattenFromString(service);
        if (wanted == null) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        for (String entry : enabled.split(":")) {
            ComponentName name = ComponentName.unflattenFromString(entry.trim());
            if (wanted.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
