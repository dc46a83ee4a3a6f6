package com.normevia.withu.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.kit.app.core.AppMaster;
import com.normevia.withu.launcher.bean.LaunchableInfo;
import com.normevia.withu.notification.StatusNotificationHolder;

import lib.kit.utils.FileUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers for showing apps: an app list split for an adapter (what it shows, which items carry a notification
 * badge), and an app's icon.
 */
public final class LaunchInfoHelper {

    private LaunchInfoHelper() {
    }

    /**
     * Two parts: [0] a new list of the apps, in the given order (null items left out); [1] a map from the position
     * in [0] of each app whose notification count changed to its new count, the payload its badge is redrawn
     * with. Each app's count is brought up to date on the way (see {@link #updateNotifyCount}).
     */
    @NonNull
    public static List<Object> split(@NonNull List<LaunchableInfo> launchables) {
        List<LaunchableInfo> apps = new ArrayList<>();
        Map<Integer, Integer> notifyCounts = new LinkedHashMap<>();
        for (LaunchableInfo app : launchables) {
            if (app == null) {
                continue;
            }
            if (updateNotifyCount(app)) {
                notifyCounts.put(apps.size(), app.getNotifyCount());
            }
            apps.add(app);
        }
        List<Object> result = new ArrayList<>(2);
        result.add(apps);
        result.add(notifyCounts);
        return result;
    }

    /**
     * Sets the app's notification count to the number of notifications its package shows now (as the
     * notification holder keeps them); true when that changed the count.
     */
    public static boolean updateNotifyCount(@NonNull LaunchableInfo app) {
        List<String> keys = app.getPackageName() == null ? null
                : StatusNotificationHolder.INSTANCE.getPackageKeys().get(app.getPackageName());
        int count = keys == null ? 0 : keys.size();
        if (count == app.getNotifyCount()) {
            return false;
        }
        app.setNotifyCount(count);
        return true;
    }

    /**
     * The app's icon: its (replaced) icon file when there is one, else the system's icon for its activity or
     * package, else the default activity icon.
     */
    @NonNull
    public static Drawable loadIcon(@NonNull LaunchableInfo app) {
        Context context = AppMaster.getInstance().getContext();
        String path = app.getEffectiveIconPath();
        if (FileUtils.isValidFile(path)) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        PackageManager pm = context.getPackageManager();
        ComponentName component = app.buildComponentName();
        try {
            if (component != null) {
                return pm.getActivityIcon(component);
            }
            if (app.getPackageName() != null) {
                return pm.getApplicationIcon(app.getPackageName());
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed (any more): the default icon below
        }
        return pm.getDefaultActivityIcon();
    }
}
