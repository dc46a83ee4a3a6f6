package lib.kit.utils;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;

/**
 * Small view changes that accept a missing (null) view.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Removes the view from the layout (GONE).
     */
    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Tints the view's background, e.g. the underline of an input field, with one colour in every state.
     */
    public static void setTint(View view, @ColorInt int color) {
        if (view != null) {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
    }
}
