package com.normevia.withu.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/**
 * Builds and shows the app's plain alert dialogs: a message with an OK button, and a question with OK and
 * Cancel.
 */
public final class DialogHelper {

    /**
     * Told when a dialog's confirm (OK) button is clicked, with {@link DialogInterface#BUTTON_POSITIVE}.
     */
    public interface OnButtonClickListener {
        void onClick(@Nullable DialogInterface dialog, int which);
    }

    private DialogHelper() {
    }

    /**
     * Shows a title and a message with an OK button; the listener, when given, hears the OK click.
     */
    @NonNull
    public static AlertDialog showMessageDialog(@NonNull Context context, @StringRes int title, @StringRes int message,
                                                @Nullable OnButtonClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, toListener(listener))
                .show();
    }

    /**
     * Shows a title and a message with a confirm button and Cancel; the listener hears the confirm click, Cancel
     * only closes the dialog.
     */
    @NonNull
    public static AlertDialog showDialog(@NonNull Context context, @StringRes int title, @StringRes int message,
                                         @StringRes int confirmText, @Nullable OnButtonClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirmText, toListener(listener))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks the question with OK and Cancel; {@code onConfirm} runs only when OK is clicked.
     */
    @NonNull
    public static AlertDialog showConfirmDialog(@NonNull Context context, @StringRes int title, @StringRes int message,
                                                @NonNull Runnable onConfirm) {
        return showDialog(context, title, message, android.R.string.ok, (dialog, which) -> onConfirm.run());
    }

    @Nullable
    private static DialogInterface.OnClickListener toListener(@Nullable OnButtonClickListener listener) {
        return listener == null ? null : listener::onClick;
    }
}
