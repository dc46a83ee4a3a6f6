package lib.kit.utils;

import android.os.Build;

/**
 * The Android version the app runs on, as flags.
 */
public class SdkUtils {

    /** Android 8.0 (API 26) or later. */
    public static final boolean isAtLeastO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    private SdkUtils() {
    }
}
