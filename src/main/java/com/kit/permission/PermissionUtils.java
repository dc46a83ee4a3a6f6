package com.kit.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime permissions: whether the app holds them, asking the user for them from a screen (with the reason first
 * when the system says the user should see it), and the app's permission page in the system settings.
 */
public final class PermissionUtils {
    private static final AtomicInteger requestCount = new AtomicInteger();

    private PermissionUtils() {
    }

    /**
     * Receives the outcome of a request: the permissions asked for, and whether all of them are granted.
     */
    public interface PermissionCallback {
        void onResult(String[] permissions, boolean granted);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the user for the permissions through the activity and calls back with the answer; at once when all
     * are granted already. When the system says the user should learn why (an earlier denial), the rationale is
     * shown first, and dismissing it counts as a denial.
     */
    public static void request(Activity activity, String rationale, PermissionCallback callback,
                               String... permissions) {
        if (hasPermissions(activity, permissions)) {
            callback.onResult(permissions, true);
            return;
        }
        if (rationale != null && !rationale.isEmpty() && shouldShowRationale(activity, permissions)) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ask(activity, callback, permissions))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                    .setOnCancelListener(dialog -> callback.onResult(permissions, false))
                    .show();
            return;
        }
        ask(activity, callback, permissions);
    }

    public static void request(Activity activity, PermissionCallback callback, String... permissions) {
        request(activity, null, callback, permissions);
    }

    /**
     * As {@link #request(Activity, PermissionCallback, String...)}, through the activity the context belongs to;
     * a context without one can't ask, and is called back with what is granted already.
     */
    public static void requestPermission(Context context, PermissionCallback callback, String... permissions) {
        Activity activity = findActivity(context);
        if (activity == null) {
            callback.onResult(permissions, hasPermissions(context, permissions));
            return;
        }
        request(activity, callback, permissions);
    }

    /**
     * Opens the app's page in the system settings, where its permissions are switched.
     */
    public static void openPermissionSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The system's permission request through the activity's result registry; only an AndroidX activity hands
     * the answer back, another one is called back with what is granted already.
     */
    @SuppressWarnings("unchecked")
    private static void ask(Activity activity, PermissionCallback callback, String[] permissions) {
        if (!(activity instanceof ComponentActivity)) {
            callback.onResult(permissions, hasPermissions(activity, permissions));
            return;
        }
        ActivityResultRegistry registry = ((ComponentActivity) activity).getActivityResultRegistry();
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = registry.register("com.kit.permission#" + requestCount.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    callback.onResult(permissions, allGranted(result, permissions));
                });
        launcher[0].launch(permissions);
    }

    private static boolean allGranted(Map<String, Boolean> result, String[] permissions) {
        for (String permission : permissions) {
            if (!Boolean.TRUE.equals(result.get(permission))) {
                return false;
            }
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
