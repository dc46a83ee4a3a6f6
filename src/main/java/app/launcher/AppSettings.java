/*
 * Reads and writes launcher preferences held in one PreferenceStore named res_config, which
 * getConfig creates on first use from the AppMaster context. Callers reach it through the
 * getInstance singleton. Most getters return a stored value or a fixed or screen-derived default,
 * and setters write back under the same key. A few values are derived rather than stored: the
 * orientation code maps to ActivityInfo constants, the tablet layout follows from that
 * orientation, and the widths of the scaled content and the docker come from getScale. The desktop
 * column count is resolved through a string-array resource and cached in fields of the instance.
 */
package app.launcher;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import androidx.annotation.Nullable;

import com.kit.app.core.AppMaster;

import base.prefs.PreferenceStore;
import base.res.R;
import lib.kit.utils.DensityUtils;
import app.kit.utils.MathUtils;
import base.core.util.ResourceUtils;
import lib.kit.utils.ScreenUtils;

/**
 * App setting class
 */
public class AppSettings {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    private static volatile AppSettings instance;
    protected   PreferenceStore         config;
    private Integer desktopColumnIndex = null;
    private Integer cachedColumnCount = null;

    protected AppSettings() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance is set, and the
     * inner one stops two threads that both saw null from each creating an instance.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if(instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Recomputed on every call from MathUtils.scale with fixed arguments; getScaledScreenWidth,
     * getDockerWidthRatio and getHomeMenuSlideWidth all build on this value.
     */
    public float getScale() {
        return (float) MathUtils.scale(3, 7);
    }

    public int getRunMode() {
       // The default run mode is 0 only when the package name equals the one checked here, and 1
       // otherwise; a stored runMode overrides both.
       int defaultRunMode = AppMaster.getInstance().getPackageName().equals("com.example.ink") ? 0 : 1;
       return getConfig().getInt("runMode", defaultRunMode);
    }
    /**
     * Maps the stored setting to an ActivityInfo screen orientation:
     * 1 landscape, 2 unspecified, 3 sensor, otherwise portrait.
     */
    public int getScreenOrientation() {
        // The default of 0 falls through to portrait.
        int storedOrientation = getConfig().getInt("screenOrientation", 0);
        if (storedOrientation != 1) {
            if (storedOrientation == 2) {
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
            if (storedOrientation != 3) {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Every getter and setter goes through this method rather than the field, because config stays
     * null until the first call creates the store.
     */
    protected PreferenceStore getConfig() {
        if (config == null) {
            config = new PreferenceStore(AppMaster.getInstance().getContext(), "res_config");
        }
        return config;
    }

    public boolean isDarkStatusBarIcon() {
        return getConfig().getBoolean("isDarkStatusBarIcon", false);
    }

    public boolean isIconShadowPickColor() {
        return getConfig().getBoolean("isIconShadowPickColor", true);
    }

    public boolean isIncrementMatchIconPack() {
        return getConfig().getBoolean("isIncrementMatchIconPack", false);
    }

    public boolean isLabFeatureEnabled() {
        return getConfig().getBoolean("isLabFeatureEnabled", false);
    }
    /**
     * Landscape always uses the tablet layout and portrait never does; unspecified, sensor and full
     * sensor defer to ScreenUtils.isTablet.
     */
    public boolean isTabletLayout() {
        // For example, stored orientation 1 maps to landscape and returns true without consulting
        // ScreenUtils, while stored 0 maps to portrait and returns false.
        int screenOrientationMode = getScreenOrientation();
        if (screenOrientationMode != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            if (screenOrientationMode != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if (screenOrientationMode != ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        && screenOrientationMode != ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
                    return false;
                }
            } else {
                return true;
            }
        }
        if (ScreenUtils.isTablet()) {
            return true;
        }
        return false;
    }

    public boolean isPickColor() {
        return getConfig().getBoolean("isPickColor", false);
    }

    public boolean isPopooEnabled() {
        return getConfig().getBoolean("isPopooEnabled", true);
    }

    /**
     * The same test as getRunMode() == 0, so it follows the package-based default when nothing is
     * stored.
     */
    public synchronized boolean isDefaultRunMode() {
        return getRunMode() == 0;
    }

    public boolean isShowAppName() {
        return getConfig().getBoolean("isShowAppName", true);
    }

    public boolean isShowAppNotify() {
        return getConfig().getBoolean("isShowAppNotify", false);
    }

    public boolean isUseLiveWallpaper() {
        return getConfig().getBoolean("useLiveWallpaper", false);
    }

    /**
     * When set, the wallpaper is neither read nor processed (no copies, blur or theme colour).
     */
    public boolean isWallpaperDisabled() {
        return getConfig().getBoolean("isWallpaperDisabled", false);
    }

    public synchronized void setAppIconShadowSize(int size) {
        getConfig().putInt("appIconShadowSize", size);
    }

    public synchronized void setAppIconTopMargin(int margin) {
        getConfig().putInt("appIconTopMargin", margin);
    }

    public void setBlurSize(int size) {
        getConfig().putInt("blurSize", size);
    }

    public synchronized void setDarkMode(int mode) {
        getConfig().putInt("darkMode", mode);
    }

    public synchronized void setDarkStatusBarIcon(boolean dark) {
        getConfig().putBoolean("isDarkStatusBarIcon", dark);
    }

    public synchronized void setIconBackground(String background) {
        getConfig().putString("iconBackground", background);
    }

    public synchronized void setIconContentPadding(int padding) {
        getConfig().putInt("iconContentPadding", padding);
    }

    public synchronized void setIconForeground(String foreground) {
        getConfig().putString("iconForeground", foreground);
    }

    public synchronized void setIconShadowColor(int color) {
        getConfig().putInt("iconShadowColor", color);
    }

    public synchronized void setIconShadowPickColor(boolean pickColor) {
        getConfig().putBoolean("isIconShadowPickColor", pickColor);
    }

    public synchronized void setIconStyles(String styles) {
        // A null style removes the key, so getIconStyles falls back to its null default instead of
        // a stored value.
        if (styles == null) {
            getConfig().remove("iconStyles");
        } else {
            getConfig().putString("iconStyles", styles);
        }
    }

    public int getAppIconShadowSize() {
        return getConfig().getInt("appIconShadowSize", DensityUtils.dp(0));
    }
    public synchronized void setIncrementMatchIconPack(boolean increment) {
        getConfig().putBoolean("isIncrementMatchIconPack", increment);
    }

    public int getAppIconSize() {
        return getConfig().getInt("appIconSize", 0);
    }
    public void setLabFeatureEnabled(boolean enabled) {
        getConfig().putBoolean("isLabFeatureEnabled", enabled);
    }

    public int getAppIconTopMargin() {
        return getConfig().getInt("appIconTopMargin", 0);
    }
    public synchronized void setPopooEnabled(boolean enabled) {
        getConfig().putBoolean("isPopooEnabled", enabled);
    }

    public int getAppItemHeight() {
        return getConfig().getInt("appItemHeight", 0);
    }

    public synchronized void setShowAppNotify(boolean show) {
        getConfig().putBoolean("isShowAppNotify", show);
    }

    public int getAppTextBottomMargin() {
        return getConfig().getInt("appTextBottomMargin", DensityUtils.dp(3));
    }

    public int getAppTextSize() {
        return getConfig().getInt("appTextSize", DensityUtils.dp(12));
    }

    public int getBlurSize() {
        return getConfig().getInt("blurSize", 80);
    }

    public int getBlurWallpaperHeight() {
        return getConfig().getInt("blurWallpaperHeight", 0);
    }

    /**
     * The share of the screen width beside the scaled content, where the docker goes: 1 - scale,
     * so screen width times this ratio matches getHomeMenuSlideWidth.
     */
    public float getDockerWidthRatio() {
        return 1f - getScale();
    }

    public int getScaledScreenWidth(Activity activity) {
        // Truncates toward zero after scaling; for example, with a scale of 0.8, a 1080 px wide
        // screen would give 864.
        return (int) (((float) ScreenUtils.getScreenWidth(activity)) * getScale());
    }

    /**
     * Reads desktopColumns as an index into the desktop_columns_values array and parses that
     * entry. A negative index becomes 1, and an index past the end becomes the last one, so a
     * stored 9 with five entries uses index 4. The parsed count is kept in cachedColumnCount and
     * nothing in this class clears it, so later changes to desktopColumns are not seen by this
     * instance.
     */
    public int getDesktopColumnCount() {
        if (this.cachedColumnCount == null) {
            this.desktopColumnIndex = getDesktopColumns();
            String[] columnValues = ResourceUtils.getStringArray(R.array.desktop_columns_values);
            if (this.desktopColumnIndex.intValue() < 0) {
                this.desktopColumnIndex = 1;
            }
            if (this.desktopColumnIndex.intValue() >= columnValues.length) {
                this.desktopColumnIndex = columnValues.length - 1;
            }
            this.cachedColumnCount = Integer.parseInt(columnValues[this.desktopColumnIndex]);
        }
        // Runs on every call, cached or not: any parsed count of 3 or less is raised to 3, so the
        // result is never below 3.
        if (this.cachedColumnCount <= 3) {
            this.cachedColumnCount = 3;
        }
        return this.cachedColumnCount.intValue();
    }

    public int getDarkMode() {
        // Returns -1 when no dark mode has been stored.
        return getConfig().getInt("darkMode", -1);
    }

    public int getDesktopColumns() {
        return getConfig().getInt("desktopColumns", 1);
    }

    public int getDockerHeight() {
        return getConfig().getInt("dockerHeight", DensityUtils.dp(60));
    }

    public int getDockerMargin() {
        return getConfig().getInt("dockerMargin", 0);
    }

    public int getDockerPadding() {
        return getConfig().getInt("dockerPadding", 0);
    }

    public int getDockerRadius() {
        // The default radius comes from the round_corner_radius dimension, truncated to an int.
        return getConfig().getInt("dockerRadius", (int) ResourceUtils.getDimension(R.dimen.round_corner_radius));
    }
    public int getDockerStyle() {
        return getConfig().getInt("dockerStyle", 0);
    }

    public int getEdgeRightUpDownInHomeIndex() {
        return getConfig().getInt("edgeRightUpDownInHomeIndex", 0);
    }

    public int getHomeMenuSlideHeight(Activity activity) {
        // Defaults to a third of the screen height by integer division, so 2400 gives 800, unless
        // a value is stored.
        return getConfig().getInt("homeMenuSlideHeight", ScreenUtils.getScreenHeight(activity) / 3);
    }

    public int getHomeMenuSlideWidth(Activity activity) {
        // The width left over after scaling: with the numbers above, 1080 - 864 = 216.
        return ScreenUtils.getScreenWidth(activity) - getScaledScreenWidth(activity);
    }
    @Nullable
    public String getIconBackground() {
        return getConfig().getString("iconBackground", null);
    }

    public int getIconContentPadding() {
        return getConfig().getInt("iconContentPadding", 0);
    }

    @Nullable
    public String getIconForeground() {
        return getConfig().getString("iconForeground", null);
    }

    public int getIconShadowColor() {
        // Integer.MIN_VALUE is returned when no shadow colour is stored.
        return getConfig().getInt("iconShadowColor", Integer.MIN_VALUE);
    }

    public String getIconStyles() {
        // Null when no styles are stored, or after setIconStyles(null) removed the key.
        return getConfig().getString("iconStyles", null);
    }
}
