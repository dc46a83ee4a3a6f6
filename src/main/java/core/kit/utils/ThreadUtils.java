package core.kit.utils;

import android.os.Handler;
import android.os.Looper;

import com.kit.app.task.action.NextAction;

/**
 * Runs work on the main thread.
 */
public class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Runs the action now when called on the main thread, otherwise posts it there.
     */
    public static void runOnMain(NextAction action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.next();
        } else {
            new Handler(Looper.getMainLooper()).post(action::next);
        }
    }
}
