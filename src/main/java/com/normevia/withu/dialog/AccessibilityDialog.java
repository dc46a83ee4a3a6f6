package com.normevia.withu.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kit.app.ActivityManager;

import common.kit.util.log.Log2;
import lib.kit.res.R;
import lib.kit.utils.ToastUtils;

/**
 * Asks the user to turn on one of the app's accessibility services, and opens the system's accessibility
 * settings when they agree.
 */
public final class AccessibilityDialog {

    private AccessibilityDialog() {
    }

    /**
     * Shows the request over the given activity, or over the app's front activity when the context is not one.
     * With no activity open, the accessibility settings are opened at once. {@code onOpened}, when given, runs
     * after the settings were opened.
     */
    public static void show(@Nullable Context context, @NonNull Class<?> service, @Nullable Runnable onOpened) {
        Activity activity = context instanceof Activity ? (Activity) context : ActivityManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (context != null && openSettings(context) && onOpened != null) {
                onOpened.run();
            }
            return;
        }
        request(activity, service, (dialog, which) -> {
            if (onOpened != null) {
                onOpened.run();
            }
        });
    }

    /**
     * Shows the request over the activity; the confirm button opens the accessibility settings, then tells the
     * listener. Cancel only closes the dialog.
     */
    public static void request(@NonNull Activity activity, @NonNull Class<?> service,
                               @Nullable DialogHelper.OnButtonClickListener listener) {
        Log2.debug("accessibility service requested: " + service.getName());
        DialogHelper.showDialog(activity, R.string.dialog_accessibility_title, R.string.dialog_accessibility_message,
                R.string.dialog_open_settings, (dialog, which) -> {
                    openSettings(activity);
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                });
    }

    /**
     * Opens the system's accessibility settings; false (with a toast) when they can't be opened.
     */
    public static boolean openSettings(@NonNull Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Log2.logException(e);
            ToastUtils.show(R.string.dialog_settings_unavailable);
            return false;
        }
    }
}
