package com.normevia.withu.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import lib.kit.res.R;

/**
 * The settings screens' dialogs: plain messages, the accessibility service request and the confirmation for
 * notifications drawn over other apps.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    public static void showMessageDialog(@NonNull Context context, @StringRes int title, @StringRes int message,
                                         @Nullable DialogHelper.OnButtonClickListener listener) {
        DialogHelper.showMessageDialog(context, title, message, listener);
    }

    public static void showAccessibilityServiceDialog(@NonNull Activity activity, @NonNull Class<?> service,
                                                      @Nullable DialogHelper.OnButtonClickListener listener) {
        AccessibilityDialog.request(activity, service, listener);
    }

    /**
     * Explains that new notifications will be drawn over other apps; the listener hears OK; Cancel only closes it.
     */
    public static void showOverlaysNotificationDialog(@NonNull Activity activity,
                                                      @Nullable DialogHelper.OnButtonClickListener listener) {
        DialogHelper.showDialog(activity, R.string.dialog_overlays_notification_title,
                R.string.dialog_overlays_notification_message, android.R.string.ok, listener);
    }
}
