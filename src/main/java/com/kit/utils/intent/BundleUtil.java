package com.kit.utils.intent;

import android.os.Bundle;
import android.util.Log;

/**
 * Debug help for bundles.
 */
public final class BundleUtil {
    private static final String TAG = "BundleUtil";

    private BundleUtil() {
    }

    /**
     * Writes every key and value of the bundle to the debug log.
     */
    public static void print(Bundle bundle) {
        if (bundle == null) {
            Log.d(TAG, "bundle: null");
            return;
        }
        for (String key : bundle.keySet()) {
            Log.d(TAG, key + " = " + bundle.get(key));
        }
    }
}
