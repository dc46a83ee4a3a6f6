package lib.kit.utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.kit.app.core.AppMaster;

/**
 * Screen facts: the display's full size in pixels, orientation, tablet check, and the heights of the status and
 * navigation bars. A null context falls back to the application context. The bar heights the window insets
 * report (set by the screens that receive them) take precedence over the measured ones.
 */
public class ScreenUtils {

    private static final int UNSET = -1;

    private static int screenWidth = UNSET;
    private static int screenHeight = UNSET;
    private static int statusBarHeight = UNSET;
    private static int navigationBarHeight = UNSET;

    private ScreenUtils() {
    }

    private static Context orApp(Context context) {
        return context != null ? context : AppMaster.getInstance().getContext();
    }

    private static Display getDisplay(Context context) {
        WindowManager wm = (WindowManager) orApp(context).getSystemService(Context.WINDOW_SERVICE);
        return wm != null ? wm.getDefaultDisplay() : null;
    }

    /**
     * The display's full size in pixels, system bars included, in its current rotation.
     */
    private static Point getRealSize(Context context) {
        Point size = new Point();
        Display display = getDisplay(context);
        if (display != null) {
            display.getRealSize(size);
        } else {
            android.util.DisplayMetrics metrics = orApp(context).getResources().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        return size;
    }

    /**
     * The part of the display that apps get, without the navigation bar.
     */
    private static Point getAppSize(Context context) {
        Point size = new Point();
        Display display = getDisplay(context);
        if (display != null) {
            display.getSize(size);
        } else {
            android.util.DisplayMetrics metrics = orApp(context).getResources().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        return size;
    }

    /**
     * Measures the screen width now and remembers it; a later {@link #getScreenWidth(Context)} with a null
     * context answers with it.
     */
    public static int initWidth(Context context) {
        screenWidth = getRealSize(context).x;
        return screenWidth;
    }

    /**
     * Measures the screen height now and remembers it; a later {@link #getScreenHeight(Context)} with a null
     * context answers with it.
     */
    public static int initHeight(Context context) {
        screenHeight = getRealSize(context).y;
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (context == null && screenWidth != UNSET) {
            return screenWidth;
        }
        return getRealSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        if (context == null && screenHeight != UNSET) {
            return screenHeight;
        }
        return getRealSize(context).y;
    }

    public static boolean isLandscape() {
        return AppMaster.getInstance().getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True on a large screen: the smallest width is at least 600dp.
     */
    public static boolean isTablet() {
        Configuration config = AppMaster.getInstance().getContext().getResources().getConfiguration();
        if (config.smallestScreenWidthDp != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED) {
            return config.smallestScreenWidthDp >= 600;
        }
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The status bar height: the top window inset last reported, or else the system's status bar dimension.
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight != UNSET) {
            return statusBarHeight;
        }
        Resources res = orApp(context).getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarHeight(int height) {
        statusBarHeight = Math.max(height, 0);
    }

    /**
     * The height of a navigation bar along the bottom: the bottom window inset last reported, or else the part
     * of the display's height that apps don't get (0 when there is no bar or it stands at the side).
     */
    public static int getNavigationBarHeight(Context context) {
        if (navigationBarHeight != UNSET) {
            return navigationBarHeight;
        }
        int gap = getRealSize(context).y - getAppSize(context).y;
        return Math.max(gap, 0);
    }

    public static void setNavigationBarHeight(int height) {
        navigationBarHeight = Math.max(height, 0);
    }

    /**
     * Whether the given device admin receiver of this app is an active device administrator.
     */
    public static boolean isDeviceAdminActive(Context context, Class<?> receiverClass) {
        Context c = orApp(context);
        DevicePolicyManager dpm = (DevicePolicyManager) c.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isAdminActive(new ComponentName(c, receiverClass));
    }

    /**
     * Makes the activity's status and navigation bars translucent, so its content is drawn behind them.
     */
    public static void applyTranslucentBars(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
}
