package lib.base.utils;

import android.os.Build;

/**
 * The Android version the app runs on, as flags.
 */
public class SdkVersion {

    /** Android 7.0 (API 24) or later. */
    public static final boolean isAtLeastN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    /** Android 9 (API 28) or later. */
    public static final boolean isAtLeastP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;

    private SdkVersion() {
    }
}
