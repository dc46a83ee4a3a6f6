package com.kit.app.core;

import android.content.Context;

/**
 * Holds the running application's {@link AppInfo}, set once by the application class before anything else runs,
 * and answers for it everywhere else in the app.
 */
public class AppMaster {
    private static final AppMaster instance = new AppMaster();
    private AppInfo appInfo;

    public static AppMaster getInstance() {
        return instance;
    }

    public void init(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public Context getContext() {
        return appInfo.getAppContext();
    }

    public Context getAppContext() {
        return getContext();
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    public String getAppPackageName() {
        return appInfo.getAppPackageName();
    }

    /**
     * The name of the app's main process, as the manifest gives it (the package name unless android:process
     * says otherwise).
     */
    public String getProcessName() {
        return getContext().getApplicationInfo().processName;
    }

    public long getVersionCode() {
        return appInfo.getVersionCode();
    }

    public String getVersionName() {
        return appInfo.getVersionName();
    }

    public boolean isDebug() {
        return appInfo.isDebugMode();
    }

    public void restartApp() {
        appInfo.restartApp();
    }

    /**
     * The app's page in the app store, where users rate it.
     */
    public String getPraiseUrl() {
        return "market://details?id=" + getAppPackageName();
    }
}
