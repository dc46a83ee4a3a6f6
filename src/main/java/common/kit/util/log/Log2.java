package common.kit.util.log;

import android.util.Log;

import androidx.annotation.Nullable;

import com.kit.app.core.AppMaster;

/**
 * The app's log, written to {@link Log} under the tag "Popoo". Debug lines are written only when the app runs in
 * debug mode; info, warnings and exceptions always.
 */
public final class Log2 {
    private static final String TAG = "Popoo";

    private Log2() {
    }

    /**
     * True when the app runs in debug mode (false before the application has set up {@link AppMaster}).
     */
    public static boolean isDebug() {
        try {
            return AppMaster.getInstance().isDebug();
        } catch (NullPointerException notYetInitialised) {
            return false;
        }
    }

    /**
     * A debug line (debug mode only).
     */
    public static void debug(@Nullable String message) {
        if (isDebug()) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    /**
     * Same as {@link #debug(String)}.
     */
    public static void log(@Nullable String message) {
        debug(message);
    }

    public static void info(@Nullable String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(@Nullable String message) {
        Log.w(TAG, String.valueOf(message));
    }

    /**
     * The exception with its stack trace, as an error.
     */
    public static void logException(@Nullable Throwable e) {
        Log.e(TAG, e == null ? "null" : String.valueOf(e.getMessage()), e);
    }
}
