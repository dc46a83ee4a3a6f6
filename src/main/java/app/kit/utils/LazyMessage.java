package app.kit.utils;

import androidx.annotation.NonNull;

/**
 * A log message made only when it is written (see {@code LogUtils.debug(LazyMessage.Builder)}).
 */
public final class LazyMessage {

    private LazyMessage() {
    }

    /**
     * Makes the message text.
     */
    public interface Builder {
        @NonNull
        String build();
    }
}
