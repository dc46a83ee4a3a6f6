package lib.common.utils;

import androidx.annotation.Nullable;

import java.io.File;

import lib.kit.utils.FileUtils;

/**
 * The app's disk caches.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /**
     * Deletes everything inside the cache folder and keeps the folder itself. True when it is empty afterwards
     * (or there is no such folder).
     */
    public static boolean clear(@Nullable String dir) {
        if (dir == null || dir.isEmpty()) {
            return false;
        }
        File[] children = new File(dir).listFiles();
        boolean cleared = true;
        if (children != null) {
            for (File child : children) {
                cleared &= FileUtils.delete(child);
            }
        }
        return cleared;
    }
}
