package app.notification.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Notification access: whether the user lets this app read the notifications posted on the device
 * (its notification listener is enabled), and the system screen where that access is granted.
 */
public final class NotificationPermission {

    private NotificationPermission() {
    }

    /**
     * True when this app is among the packages whose notification listener the user has enabled.
     */
    public static boolean isGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context)
                .contains(context.getPackageName());
    }

    /**
     * Opens the system's notification access screen; throws when the device has none.
     */
    public static void request(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }
}
