package com.normevia.withu.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Makes and shows {@link ProgressDialog}s.
 */
public final class ProgressDialogFactory {

    private ProgressDialogFactory() {
    }

    /**
     * A progress dialog with the default "loading" message, already showing.
     */
    @NonNull
    public static ProgressDialog create(@NonNull Context context) {
        return create(context, null);
    }

    /**
     * A progress dialog with the given message (the default one when empty), already showing.
     */
    @NonNull
    public static ProgressDialog create(@NonNull Context context, @Nullable CharSequence message) {
        ProgressDialog dialog = new ProgressDialog(context, message);
        dialog.show();
        return dialog;
    }
}
