package app.kit.log;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import common.kit.util.log.Log2;

/**
 * Timing log: each debug line of a tag carries the milliseconds since the tag's previous line, so the log shows
 * where time goes in a sequence of steps. Written in debug mode only.
 */
public final class LogTime {
    private static final Map<String, Long> LAST = new HashMap<>();

    private LogTime() {
    }

    /**
     * "tag: message (+N ms)", N being the time since this tag's previous line (left out for its first line).
     */
    public static void debug(@NonNull String tag, @Nullable String message) {
        if (!Log2.isDebug()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        Long last;
        synchronized (LAST) {
            last = LAST.put(tag, now);
        }
        Log2.debug(tag + ": " + message + (last == null ? "" : " (+" + (now - last) + " ms)"));
    }

    /**
     * Same as {@link #debug(String, String)}.
     */
    public static void log(@NonNull String tag, @Nullable String message) {
        debug(tag, message);
    }
}
