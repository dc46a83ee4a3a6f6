package com.normevia.withu.launcher.group;

import com.normevia.withu.launcher.bean.LaunchableInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Splits a list of launchables by kind: element 0 holds the apps (launchable type 0), each
 * identification once and in the list's order; element 1 holds the rest (other launchable types
 * and repeated entries).
 */
public final class LaunchableGrouper {

    private LaunchableGrouper() {
    }

    public static List<List<LaunchableInfo>> group(List<LaunchableInfo> launchables) {
        List<LaunchableInfo> apps = new ArrayList<>();
        List<LaunchableInfo> others = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        if (launchables != null) {
            for (LaunchableInfo info : launchables) {
                if (info == null) continue;
                if (info.getLaunchableType() == 0 && seen.add(info.getIdentification())) {
                    apps.add(info);
                } else {
                    others.add(info);
                }
            }
        }
        List<List<LaunchableInfo>> groups = new ArrayList<>(2);
        groups.add(apps);
        groups.add(others);
        return groups;
    }
}
