/*
 * Lazily creates one shared config object backed by a preference store named "accessbility_config"
 * and reads a single boolean flag from it, which is false when never set.
 */
package com.normevia.withu.activity;

import com.kit.app.core.AppMaster;

import base.prefs.PreferenceStore;

public class AccessibilityConfig {

    private static AccessibilityConfig instance;

    private PreferenceStore preferences;


    private AccessibilityConfig() {

    }

    public static AccessibilityConfig getInstance() {
        if (instance == null) {
            instance = new AccessibilityConfig();
        }
        // Checked on every call, not only on first creation, so the store is rebuilt whenever it
        // is found null.
        if (instance.preferences == null) {
            instance.initPreferences();
        }
        return instance;
    }

    public synchronized void initPreferences() {
        this.preferences = new PreferenceStore(AppMaster.getInstance().getAppContext(), "accessbility_config");
    }


    public boolean isBreatheBallEnabled() {
        return preferences.getBoolean("isEnableBreatheBall4Gesture", false);
    }

}
