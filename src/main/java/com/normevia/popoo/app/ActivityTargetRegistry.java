/*
 * Maps target name strings to the activity classes they open, and the constructor seeds main,
 * settings and weather targets. getInstance lazily creates the one instance, and PopooApp hands
 * the shared map to IntentManager so that named targets resolve to classes.
 */
package com.normevia.popoo.app;

import com.normevia.popoo.popoo.PopooActivity;
import com.normevia.popoo.settings.SettingsActivity;
import com.normevia.withu.weather.LauncherWeatherActivity;

import java.util.concurrent.ConcurrentHashMap;

public class ActivityTargetRegistry {

    /**
     * Static, so every caller shares one map; ConcurrentHashMap rejects null keys and null values.
     */
    private static ConcurrentHashMap<String, Class> targets;
    private static ActivityTargetRegistry instance;

    private ActivityTargetRegistry() {
        ensureTargets();

        // 这里列举应用所打开的目的地的class
        register("TARGET_MAIN", PopooActivity.class);
        register("TARGET_SETTINGS", SettingsActivity.class);
        register("TARGET_WEATHER", LauncherWeatherActivity.class);
    }

    public static ActivityTargetRegistry getInstance() {
        // Created on the first call, and the constructor fills in the default targets.
        if (instance == null) {
            instance = new ActivityTargetRegistry();
        }
        return instance;
    }

    private ConcurrentHashMap<String, Class> ensureTargets() {
        if (targets == null) {
            targets = new ConcurrentHashMap<>(50);
        }
        return targets;
    }

    /**
     * Returns the live map rather than a copy, so later register calls are visible to anyone
     * holding it.
     */
    public ConcurrentHashMap<String, Class> getTargets() {
        return targets;
    }

    public void register(String target, Class clazz) {
        // put replaces any class already mapped to the same name.
        ensureTargets().put(target, clazz);
    }
}
