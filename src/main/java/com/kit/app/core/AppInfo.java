package com.kit.app.core;

import android.content.Context;

/**
 * What the application tells the kit about itself. The application class implements it and hands itself to
 * {@link AppMaster#init(AppInfo)}.
 */
public interface AppInfo {
    String getAppKey();

    String getAppPackageName();

    long getVersionCode();

    String getVersionName();

    Context getAppContext();

    boolean isDebugMode();

    /**
     * Opens the main screen again in a new process.
     */
    void restartApp();
}
