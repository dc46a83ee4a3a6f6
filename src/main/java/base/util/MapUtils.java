package base.util;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Null-safe helpers for maps.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /**
     * True for null or an empty map.
     */
    public static boolean isEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
