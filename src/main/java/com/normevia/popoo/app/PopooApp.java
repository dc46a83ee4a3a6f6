/*
 * Application class that supplies fixed identity values to the kit's AppInfo and sets up shared
 * services at startup. onCreate gives AppMaster this object before the superclass onCreate runs.
 * init then passes ActivityTargetRegistry's map to IntentManager and starts Bugly crash reporting
 * when the current process name matches the one AppMaster reports. restartApp clears the tracked
 * task stack, launches TARGET_MAIN, asks IntentManager to finish all activities and then kills
 * this process.
 */
package com.normevia.popoo.app;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.kit.app.core.AppInfo;
import com.kit.app.core.AppMaster;
import com.kit.utils.intent.IntentManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.normevia.assistant.app.Popoo;

import lib.kit.app.stack.TaskManager;
import lib.kit.utils.SystemUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class PopooApp extends Popoo implements AppInfo {

    @NotNull
    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @NotNull
    @Override public String getAppPackageName() {
        return "com.normevia.popoo";
    }

    @Override
    public long getVersionCode() {
        return 2020050913;
    }

    @NotNull
    @Override
    public String getVersionName() {
        return "3.1.1";
    }

    @NotNull
    @Override
    public Context getAppContext() {
        return this;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public void onCreate() {
        AppMaster.getInstance().init(this);
        super.onCreate();
    }

    @Override
    public void init(@NotNull Application application) {
        super.init(application);
        // After this, names such as TARGET_MAIN passed to startTarget resolve through the
        // registry's map.
        IntentManager.getInstance().setTargets(ActivityTargetRegistry.getInstance().getTargets());

        // bugly
        String processName = SystemUtils.getProcessName(Process.myPid());
        // onCreate runs in every process of an Android app, so this comparison limits Bugly setup
        // to the single process AppMaster names.
        if (Intrinsics.areEqual(AppMaster.getInstance().getProcessName(), processName)) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
            // Lets crash reports be uploaded from this process.
            strategy.setUploadProcess(true);
            Bugly.init(this, "YOUR_BUGLY_APP_ID", false, strategy);
        }
    }

    @Override
    public void restartApp() {
        // The process is killed last, so the clear, start and finish calls are all issued before
        // it.
        TaskManager.getInstance().clear();
        IntentManager intentHelper = IntentManager.getInstance();
        intentHelper.startTarget(AppMaster.getInstance().getAppContext(), "TARGET_MAIN");
        intentHelper.finishAll(AppMaster.getInstance().getAppContext());

        Process.killProcess(Process.myPid());
    }
}
