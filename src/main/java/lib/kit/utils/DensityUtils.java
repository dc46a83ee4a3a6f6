package lib.kit.utils;

import android.content.Context;

import com.kit.app.core.AppMaster;

/**
 * Turns density-independent pixels (dp) into screen pixels with the display density of the app's resources.
 * Every member rounds to the nearest whole pixel.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    private static int toPixels(Context context, float dp) {
        Context c = context != null ? context : AppMaster.getInstance().getContext();
        float density = c.getResources().getDisplayMetrics().density;
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }

    private static int toPixels(float dp) {
        return toPixels(null, dp);
    }

    public static int dp(int dp) {
        return toPixels(dp);
    }

    public static int dp2px(int dp) {
        return toPixels(dp);
    }

    /**
     * Pixels for {@code dp} with the density of the given context (the app's when it is null).
     */
    public static int dp2px(Context context, float dp) {
        return toPixels(context, dp);
    }

    public static int dpToPx(int dp) {
        return toPixels(dp);
    }

    public static int dpToPx(float dp) {
        return toPixels(dp);
    }

    public static int dpFloat(float dp) {
        return toPixels(dp);
    }

    public static int dpFloatToPx(float dp) {
        return toPixels(dp);
    }

    public static int toPx(int dp) {
        return toPixels(dp);
    }
}
