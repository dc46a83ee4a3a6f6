package lib.kit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.kit.app.core.AppMaster;

/**
 * Reads the app's resources (strings, arrays, colours, drawables, dimensions) through the application context,
 * so callers without a Context of their own can reach them.
 */
public class ResUtils {

    protected ResUtils() {
    }

    private static Context getContext() {
        return AppMaster.getInstance().getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(@StringRes int resId) {
        return getContext().getString(resId);
    }

    /**
     * The string resource used as a format, filled with the given arguments.
     */
    public static String getString(@StringRes int resId, Object... formatArgs) {
        return getContext().getString(resId, formatArgs);
    }

    /**
     * Same as {@link #getString(int, Object...)}: the string resource used as a format.
     */
    public static String formatString(@StringRes int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    /**
     * A rule text that names a length limit: the string resource filled with the least and the most allowed.
     */
    public static String getLimitedString(@StringRes int resId, int min, int max) {
        return getString(resId, min, max);
    }

    public static String[] getStringArray(@ArrayRes int resId) {
        return getResources().getStringArray(resId);
    }

    public static int[] getIntArray(@ArrayRes int resId) {
        return getResources().getIntArray(resId);
    }

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    public static float getDimension(@DimenRes int resId) {
        return getResources().getDimension(resId);
    }
}
