/*
 * Builds a list of recently used apps by reading the last day's usage statistics, ordering them
 * newest first, and matching each package against the LaunchableInfo records stored in the
 * ObjectBox database. The returned list holds at most 20 stored records, in usage order; packages
 * with no stored record are skipped. When usage statistics are disabled or none come back, it
 * returns null. In the second case it first checks for usage access and opens the system settings
 * screen if access is missing.
 */
package app.recent;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.kit.app.core.AppMaster;
import com.normevia.withu.launcher.bean.LaunchableInfo;
import com.normevia.withu.launcher.bean.LaunchableInfoEntityInfo;

import core.app.data.db.Persistent;

import io.objectbox.query.QueryBuilder;

import base.util.Features;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecentApps {
    public static final RecentApps INSTANCE = new RecentApps();

    private RecentApps() {
    }

    @Nullable
    public static final List<LaunchableInfo> getRecentApps(@NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (!Features.usageStatsEnabled) {
            return null;
        }
        //query from usage stats
        UsageStatsManager usageStatsManager = (UsageStatsManager) AppMaster.getInstance().getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        List<UsageStats> usageStatsList = null;
        if (usageStatsManager != null) {
            // Queries from exactly one day before now up to now; a null manager leaves the list
            // null, which leads to the no-records branch.
            usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - DateUtils.DAY_IN_MILLIS, now);
        }
        if (usageStatsList != null && !usageStatsList.isEmpty()) {
            List<LaunchableInfo> recentApps = new ArrayList<>();
            for (UsageStats usageStats : usageStatsList) {
                if (usageStats != null) {
                    // These temporary holders carry only a package name and last timestamp, for
                    // ordering; the returned objects come from the database instead.
                    LaunchableInfo launchableInfo = new LaunchableInfo();
                    launchableInfo.setPackageName(usageStats.getPackageName());
                    launchableInfo.setLastLaunchTime(usageStats.getLastTimeStamp());
                    recentApps.add(launchableInfo);
                }
            }
            //Sort in descending order of last launch time
            if (recentApps.size() > 1) {
                CollectionsKt.sortWith(recentApps, (o1, o2) -> ComparisonsKt.compareValues(o2.getLastLaunchTime(), o1.getLastLaunchTime()));
            }
            Map<String, LaunchableInfo> recentAppsByPackage = new LinkedHashMap<>();
            for (LaunchableInfo info : recentApps) {
                // A LinkedHashMap keeps the position of a package's first put, which after the
                // sort is its newest entry, so stats A at 5, B at 9 and A at 7 give the order B,
                // A.
                recentAppsByPackage.put(info.getPackageName(), info);
            }

            Iterable<LaunchableInfo> storedApps = Persistent.get().boxFor(LaunchableInfo.class)
                  .query()
                  .order(LaunchableInfoEntityInfo.lastLaunchTimeProperty, QueryBuilder.DESCENDING)
                  .build()
                  .find();
            Map<String, LaunchableInfo> dbMap = new LinkedHashMap<>();
            for (LaunchableInfo launchableInfo : storedApps) {
                // Records arrive newest launch first, so for a package stored twice the later put,
                // the older record, is the one kept.
                dbMap.put(launchableInfo.getPackageName(), launchableInfo);
            }
            int count = 0;
            List<LaunchableInfo> result = new ArrayList<>();
            for (Map.Entry<String, LaunchableInfo> entry : recentAppsByPackage.entrySet()) {
                LaunchableInfo launchableInfo = dbMap.get(entry.getValue().getPackageName());
                if (launchableInfo == null) {
                    continue;
                }
                // The limit is checked only after the null skip, so unmatched packages do not use
                // up any of the 20 places.
                if (count >= 20) {
                    break;
                }
                result.add(launchableInfo);
                count++;
            }
            return result;
        } else {
            //No record exists, check if permission is granted
            try {
                // Any exception from the check or the settings request is printed and swallowed,
                // so the method still returns null.
                if (!hasUsageAccess()) {
                    requestUsageAccess(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static final boolean hasUsageAccess() {
        List<UsageStats> stats = null;
        // Starting at 0 queries all history, so any stats at all count as access granted; below
        // API 22 the list stays null and the result is false.
        long startTime = 0L;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UsageStatsManager usm = (UsageStatsManager) AppMaster.getInstance().getContext().getSystemService(
               Context.USAGE_STATS_SERVICE);
            long endTime = System.currentTimeMillis();
            stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, startTime, endTime);
        }
        return stats != null && !stats.isEmpty();
    }

    public static final void requestUsageAccess(@NotNull Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // Opens the usage access settings screen with request code 100, which the activity
            // receives in onActivityResult; below API 21 nothing happens.
            activity.startActivityForResult(intent, 100);
        }
    }
}
