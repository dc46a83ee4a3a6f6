package core.kit.utils;

import android.os.Build;

/**
 * What the device's Android version supports, as flags read once.
 */
public class DeviceFlags {

    /** Android 5.0 (API 21) or later. */
    public static final boolean isAtLeastLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /** Android 6.0 (API 23) or later. */
    public static final boolean isAtLeastM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    /** Android 8.0 (API 26) or later. */
    public static final boolean isAtLeastO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    /** A light status bar with dark icons (SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) needs API 23. */
    public static final boolean supportsLightStatusBar = isAtLeastM;

    /** Windows can colour their own status and navigation bars from API 21. */
    public static final boolean supportsSystemBarColors = isAtLeastLollipop;

    private DeviceFlags() {
    }
}
