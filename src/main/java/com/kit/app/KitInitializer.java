/*
 * Registers one lifecycle listener on the application so that each activity is added to
 * TaskManager when it is created and removed when it is destroyed, which is the stack
 * ActivityManager reads for the top activity.
 */
package com.kit.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kit.app.core.AppMaster;

import lib.kit.app.stack.TaskManager;

/**
 * Starts the kit once AppMaster knows the application: from then on every activity of the app is tracked in
 * {@link TaskManager} from its creation to its destruction.
 */
public final class KitInitializer {
    private KitInitializer() {
    }

    /**
     * Must run after AppMaster.init, because the context comes from its AppInfo and is cast to
     * Application; calling this again registers a second listener.
     */
    public static void init() {
        Application application = (Application) AppMaster.getInstance().getContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                TaskManager.getInstance().add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                TaskManager.getInstance().remove(activity);
            }

            // The other lifecycle events leave TaskManager untouched.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
