package com.normevia.withu.launcher;

import androidx.annotation.NonNull;

import com.normevia.withu.launcher.bean.LaunchableInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits an app list for an adapter: what it shows, and which of its items carry a notification badge.
 */
public final class LaunchInfoHelper {

    private LaunchInfoHelper() {
    }

    /**
     * Two parts: [0] a new list of the apps, in the given order (null items left out); [1] a map from the position
     * of each app in [0] that has notifications to its notification count, the payload its badge is redrawn with.
     */
    @NonNull
    public static List<Object> split(@NonNull List<LaunchableInfo> launchables) {
        List<LaunchableInfo> apps = new ArrayList<>();
        Map<Integer, Integer> notifyCounts = new LinkedHashMap<>();
        for (LaunchableInfo app : launchables) {
            if (app == null) {
                continue;
            }
            if (app.getNotifyCount() > 0) {
                notifyCounts.put(apps.size(), app.getNotifyCount());
            }
            apps.add(app);
        }
        List<Object> result = new ArrayList<>(2);
        result.add(apps);
        result.add(notifyCounts);
        return result;
    }
}
