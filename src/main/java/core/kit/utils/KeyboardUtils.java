package core.kit.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view.
 */
public class KeyboardUtils {

    private KeyboardUtils() {
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Focuses the view and opens the keyboard for it. When the view can't take the keyboard yet (it was only
     * just shown), the request is repeated once it has been laid out.
     */
    public static void showSoftInput(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = imm(context != null ? context : view.getContext());
        if (imm == null) {
            return;
        }
        view.requestFocus();
        if (!imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)) {
            view.post(() -> {
                view.requestFocus();
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            });
        }
    }

    /**
     * Same as {@link #showSoftInput(Context, View)}, from an activity (or the view's own context when it is
     * null).
     */
    public static void showKeyboard(Activity activity, View view) {
        showSoftInput(activity, view);
    }

    /**
     * Closes the keyboard that the view's window shows.
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = imm(view.getContext());
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
