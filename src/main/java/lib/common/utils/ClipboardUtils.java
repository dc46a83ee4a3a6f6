/*
 * Copies text to the system clipboard through the app-wide context from AppMaster.
 */
package lib.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.kit.app.core.AppMaster;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardUtils {

    private ClipboardUtils() {
    }

    public static void copy(CharSequence text) {
        Context context = AppMaster.getInstance().getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The package name becomes the clip's label; without a clipboard service, nothing is
            // copied.
            clipboard.setPrimaryClip(ClipData.newPlainText(context.getPackageName(), text));
        }
    }
}
