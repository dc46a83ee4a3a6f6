package base.launcher.data.app.cache;

import androidx.annotation.NonNull;

import com.normevia.withu.launcher.bean.LaunchableInfo;

import java.util.List;

import app.launcher.LaunchableCache;

/**
 * The in-memory list of all apps that the launcher's screens share: the shared list of {@link LaunchableCache}.
 */
public final class AppInfoCache {

    private AppInfoCache() {
    }

    /**
     * Replaces the shared list with these apps.
     */
    public static void update(@NonNull List<? extends LaunchableInfo> apps) {
        LaunchableCache.Companion.getInstance().setSharedLaunchables(apps);
    }
}
