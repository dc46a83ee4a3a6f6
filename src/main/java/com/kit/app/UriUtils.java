package com.kit.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * File paths as the URLs that the image loader takes (see {@code toUrl} in Urls.kt).
 */
public final class UriUtils {

    private UriUtils() {
    }

    /**
     * The file path as a "file://" URL; a string that already has a scheme stays as it is, null or "" gives "".
     */
    @NonNull
    public static String fromFilePath(@Nullable String path) {
        return UrlsKt.toUrl(path);
    }

    /**
     * An app's or group's icon file as a URL: same as {@link #fromFilePath(String)}.
     */
    @NonNull
    public static String getAppOrGroupIconPath(@Nullable String path) {
        return fromFilePath(path);
    }
}
