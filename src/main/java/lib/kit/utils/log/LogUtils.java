package lib.kit.utils.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.kit.utils.LazyMessage;
import common.kit.util.log.Log2;

/**
 * Logging for the kit's screens and helpers, through {@link Log2}: errors always, debug lines in debug mode only.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void error(@Nullable Throwable e) {
        Log2.logException(e);
    }

    /**
     * A debug line (debug mode only).
     */
    public static void debug(@Nullable String message) {
        Log2.debug(message);
    }

    /**
     * Same as {@link #debug(String)}.
     */
    public static void log(@Nullable String message) {
        debug(message);
    }

    /**
     * Same as {@link #debug(String)}.
     */
    public static void d(@Nullable String message) {
        debug(message);
    }

    /**
     * A debug line whose text is built only in debug mode, for messages that cost something to make.
     */
    public static void debug(@NonNull LazyMessage.Builder message) {
        if (Log2.isDebug()) {
            Log2.debug(message.build());
        }
    }
}
