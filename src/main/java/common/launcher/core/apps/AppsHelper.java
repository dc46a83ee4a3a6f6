package common.launcher.core.apps;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import com.kit.app.core.AppMaster;
import com.normevia.withu.launcher.bean.LaunchableInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps installed on the device that can be launched: every activity the package manager lists for the home
 * screen (action MAIN, category LAUNCHER), as launcher items.
 */
public final class AppsHelper {

    private AppsHelper() {
    }

    /**
     * The launchable activities of the installed apps (blocking), one item each, in the package manager's order;
     * empty when there are none.
     */
    @NonNull
    public static List<LaunchableInfo> getInstalledApps() {
        PackageManager pm = AppMaster.getInstance().getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        List<LaunchableInfo> apps = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                continue;
            }
            LaunchableInfo app = new LaunchableInfo(resolveInfo);
            // one item per activity, even if it is listed twice
            if (seen.add(app.getIdentification())) {
                apps.add(app);
            }
        }
        return apps;
    }
}
