package common.kit.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

/**
 * Colours an activity's status and navigation bars and picks dark or light icons on them.
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Paints the status bar and the navigation bar with the given colours (API 21+) and shows dark icons on them
     * when {@code darkIcons} is true (status bar from API 23, navigation bar from API 26), light icons otherwise.
     */
    public static void setStatusBar(Activity activity, @ColorInt int statusBarColor, @ColorInt int navigationBarColor,
                                    boolean darkIcons) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        setDarkIcon(activity, darkIcons);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, darkIcons);
        }
    }

    /**
     * Dark status bar icons (for a light bar) when {@code dark} is true, light ones otherwise. Needs API 23;
     * earlier versions keep their light icons.
     */
    public static void setDarkIcon(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        setFlag(activity.getWindow(), View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, dark);
    }

    private static void setFlag(Window window, int flag, boolean on) {
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? visibility | flag : visibility & ~flag);
    }
}
