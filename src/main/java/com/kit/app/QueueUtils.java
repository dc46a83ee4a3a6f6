package com.kit.app;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * Posts work to the main thread's queue.
 */
public final class QueueUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private QueueUtils() {
    }

    /**
     * Posts the task to the main (UI) thread's queue; it runs after the work already queued there.
     */
    public static void postUI(@NonNull Runnable task) {
        MAIN.post(task);
    }
}
