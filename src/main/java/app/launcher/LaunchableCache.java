package app.launcher;

import com.normevia.withu.launcher.bean.LaunchableInfo;

import lib.kit.utils.ListUtils;
import base.util.MapUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A single shared cache is created lazily through Companion.getInstance and can be swapped with
 * setInstance.
 */
public final class LaunchableCache {
    private static LaunchableCache instance;
    /**
     * Copy-on-write lets readers iterate a snapshot while the list is replaced.
     */
    private final CopyOnWriteArrayList<LaunchableInfo> sharedLaunchables;
    @Nullable
    private LinkedHashMap<String, CopyOnWriteArrayList<LaunchableInfo>> launchablesByPackage;
    public static final Companion Companion = new Companion(null);

    public LaunchableCache() {
        sharedLaunchables = new CopyOnWriteArrayList<>();
        launchablesByPackage = new LinkedHashMap<>();
        new ArrayList();
        new LinkedHashMap();
    }

    public static final LaunchableCache getInstance() {
        return instance;
    }

    public static final void setInstance(LaunchableCache cache) {
        instance = cache;
    }

    /**
     * The bucket is looked up by getGroupName, and only the first element equal to the argument is
     * removed. Nothing happens for null input, an empty map or an empty bucket.
     */
    public final void removeLaunchable(@Nullable LaunchableInfo launchableInfo) {
        synchronized (this) {
            if (launchableInfo != null&& !MapUtils.isEmpty(launchablesByPackage)) {
                String packageName = launchableInfo.getGroupName();
                if (launchablesByPackage == null) {
                    Intrinsics.throwNpe();
                }
                if (!ListUtils.isEmpty(launchablesByPackage.get(packageName))) {
                    if (launchablesByPackage == null)
                        Intrinsics.throwNpe();
                    CopyOnWriteArrayList<LaunchableInfo> list2 = launchablesByPackage.get(packageName);
                    if (list2 == null) {
                        Intrinsics.throwNpe();
                    }
                    list2.remove(launchableInfo);
                }
            }
        }
    }

    /**
     * Replaces the first element equal to the argument with that instance, keeping its index; if
     * no element is equal, nothing is added.
     */
    public final void updateLaunchable(@Nullable LaunchableInfo launcherInfo) {
        synchronized (this) {
            if (launcherInfo != null&& !MapUtils.isEmpty(launchablesByPackage)) {
                String packageName = launcherInfo.getGroupName();
                if (launchablesByPackage == null) {
                    Intrinsics.throwNpe();
                }
                CopyOnWriteArrayList<LaunchableInfo> list2 = launchablesByPackage.get(packageName);
                if (!ListUtils.isEmpty(list2)) {
                    if (list2 == null) {
                        Intrinsics.throwNpe();
                    }
                    int i = 0;
                    for (int count = list2.size(); i < count; i++) {
                        if (list2.get(i) != null && Intrinsics.areEqual((LaunchableInfo) list2.get(i), launcherInfo)) {
                            // Removing and then inserting at i keeps the order, and the break
                            // stops the loop before the stale count matters.
                            list2.remove(i);
                            list2.add(i, launcherInfo);
                            break;
                        }
                    }
                }


            }
        }
    }

    public final synchronized void setDirty(boolean dirty) {
    }

    /**
     * The shared list is replaced without the lock, and between clear and addAll a concurrent reader
     * can see an empty list; the per-group buckets are rebuilt under it.
     */
    public final void setSharedLaunchables(@NotNull List<? extends LaunchableInfo> sharedLaunchableInfos) {
        Intrinsics.checkNotNullParameter(sharedLaunchableInfos, "sharedLaunchableInfos");
        sharedLaunchables.clear();
        sharedLaunchables.addAll(sharedLaunchableInfos);
        synchronized (this) {
            launchablesByPackage = new LinkedHashMap<>();
            for (LaunchableInfo info : sharedLaunchableInfos) {
                CopyOnWriteArrayList<LaunchableInfo> bucket = launchablesByPackage.get(info.getGroupName());
                if (bucket == null) {
                    bucket = new CopyOnWriteArrayList<>();
                    launchablesByPackage.put(info.getGroupName(), bucket);
                }
                bucket.add(info);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final LaunchableCache getInstance() {
            // Creates a cache on the first call; later calls return the same one until setInstance
            // replaces it.
            if (LaunchableCache.getInstance() == null) {
                LaunchableCache.setInstance(new LaunchableCache());
            }
            LaunchableCache instance = LaunchableCache.getInstance();
            if (instance == null) {
                Intrinsics.throwNpe();
            }
            return instance;
        }
    }
}
