package base.util;

import android.os.Build;

/**
 * Switches for features that depend on the device.
 */
public final class Features {
    /**
     * Recent apps from usage stats: the usage stats service is there from Android 5.1 (API 22).
     */
    public static boolean usageStatsEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;

    private Features() {
    }
}
