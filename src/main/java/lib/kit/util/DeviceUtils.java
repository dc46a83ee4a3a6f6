package lib.kit.util;

import android.os.Build;

/**
 * Facts about the device that change how the app uses the system.
 */
public class DeviceUtils {

    /**
     * Before Android 8.0 (API 26) overlay windows use the old TYPE_PHONE window type; TYPE_APPLICATION_OVERLAY
     * exists only from 26 on.
     */
    public static final boolean isLegacyOverlay = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;

    private DeviceUtils() {
    }
}
