package com.kit.app;

import android.app.Activity;

import lib.kit.app.stack.TaskManager;

/**
 * Answers which of the app's activities is in front.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();

    public static ActivityManager getInstance() {
        return instance;
    }

    /**
     * The newest open activity of the app, or null when none is open.
     */
    public Activity getCurrentActivity() {
        return TaskManager.getInstance().top();
    }
}
