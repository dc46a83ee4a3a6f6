package com.kit.app;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the app's main (UI) thread.
 */
public final class AppExecutor {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppExecutor() {
    }

    /**
     * The handler of the main looper.
     */
    public static Handler handler() {
        return mainHandler;
    }

    /**
     * Runs the task on the main thread: at once when called there, else posted to it.
     */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void runOnUiThread(Runnable task) {
        runOnMain(task);
    }
}
