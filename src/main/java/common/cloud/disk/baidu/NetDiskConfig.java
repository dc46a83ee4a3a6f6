package common.cloud.disk.baidu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.base.res.R;
import lib.kit.utils.ResUtils;

/**
 * The app's registration with the Baidu net disk (string resources): the OAuth client id (API key), the
 * redirect uri the authorization page returns to ("oob" for Baidu's own success page) and the app's folder,
 * under which the disk keeps the app's files ("/apps/" + folder).
 */
public final class NetDiskConfig {

    private final String clientId;
    private final String redirectUri;

    private NetDiskConfig(String clientId, String redirectUri) {
        this.clientId = clientId;
        this.redirectUri = redirectUri;
    }

    /**
     * The registration, or null when no client id is set.
     */
    @Nullable
    public static NetDiskConfig get() {
        String clientId = ResUtils.getString(R.string.baidu_pan_client_id);
        if (clientId == null || clientId.trim().isEmpty()) {
            return null;
        }
        return new NetDiskConfig(clientId.trim(), ResUtils.getString(R.string.baidu_pan_redirect_uri));
    }

    @Nullable
    public String clientId() {
        return clientId;
    }

    @Nullable
    public String redirectUri() {
        return redirectUri;
    }

    /**
     * The app's root on the disk, e.g. "/apps/Popoo"; relative paths of the app's files are taken from here.
     */
    @NonNull
    public static String appRoot() {
        return "/apps/" + ResUtils.getString(R.string.baidu_pan_app_folder);
    }
}
