package common.cloud.disk.baidu;

import androidx.annotation.NonNull;

import com.kit.app.core.AppMaster;

import java.io.File;

/**
 * Where the net disk lives and where its downloads go. The three hosts (file API, upload, OAuth) are the real
 * Baidu ones unless the system properties "netdisk.api.url", "netdisk.upload.url" and "netdisk.auth.url" name
 * others (e.g. a stand-in on loopback: "http://127.0.0.1:8080"); no trailing slash.
 */
public final class NetDiskEnv {

    public static final String API_URL_PROPERTY = "netdisk.api.url";
    public static final String UPLOAD_URL_PROPERTY = "netdisk.upload.url";
    public static final String AUTH_URL_PROPERTY = "netdisk.auth.url";

    private NetDiskEnv() {
    }

    /**
     * The file API (list, file manager, metas, user info): "https://pan.baidu.com" by default.
     */
    @NonNull
    public static String apiUrl() {
        return System.getProperty(API_URL_PROPERTY, "https://pan.baidu.com");
    }

    /**
     * The upload host (superfile2): "https://d.pcs.baidu.com" by default.
     */
    @NonNull
    public static String uploadUrl() {
        return System.getProperty(UPLOAD_URL_PROPERTY, "https://d.pcs.baidu.com");
    }

    /**
     * The OAuth host (authorization page): "https://openapi.baidu.com" by default.
     */
    @NonNull
    public static String authUrl() {
        return System.getProperty(AUTH_URL_PROPERTY, "https://openapi.baidu.com");
    }

    /**
     * The folder downloads are written to before they are moved where they belong (in the app's cache),
     * created when missing.
     */
    @NonNull
    public static String downloadPath() {
        File dir = new File(AppMaster.getInstance().getContext().getCacheDir(), "netdisk_download");
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
