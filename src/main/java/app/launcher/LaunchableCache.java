/*
 * Keeps the launcher's launchables in two forms: a flat shared list, and a map from group name to
 * that group's entries. setSharedLaunchables rebuilds both together. removeLaunchable and
 * updateLaunchable then edit only the group map, under the instance lock, so the flat list keeps
 * the entries it was last given. One shared instance is created lazily through
 * Companion.getInstance.
 */
package app.launcher;

import com.normevia.withu.launcher.bean.LaunchableInfo;

import lib.kit.utils.ListUtils;
import base.util.MapUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LaunchableCache {
    private static LaunchableCache instance;
    /**
     * Filled only by setSharedLaunchables; the remove and update methods leave it alone.
     */
    private final CopyOnWriteArrayList<LaunchableInfo> sharedLaunchables;
    @Nullable
    private LinkedHashMap<String, CopyOnWriteArrayList<LaunchableInfo>> launchablesByGroup;
    public static final Companion Companion = new Companion(null);

    public LaunchableCache() {
        sharedLaunchables = new CopyOnWriteArrayList<>();
        launchablesByGroup = new LinkedHashMap<>();
    }

    public static final LaunchableCache getInstance() {
        // Null until Companion.getInstance or setInstance has run.
        return instance;
    }

    public static final void setInstance(LaunchableCache cache) {
        instance = cache;
    }

    /**
     * Finds the bucket by the info's current group name and removes the first element equal to it.
     * A null info, an empty map, or a missing or empty bucket leaves everything unchanged.
     */
    public final void removeLaunchable(@Nullable LaunchableInfo launchableInfo) {
        synchronized (this) {
            if (launchableInfo != null&& !MapUtils.isEmpty(launchablesByGroup)) {
                String groupName = launchableInfo.getGroupName();
                if (launchablesByGroup == null) {
                    Intrinsics.throwNpe();
                }
                if (!ListUtils.isEmpty(launchablesByGroup.get(groupName))) {
                    if (launchablesByGroup == null)
                        Intrinsics.throwNpe();
                    CopyOnWriteArrayList<LaunchableInfo> groupLaunchables = launchablesByGroup.get(groupName);
                    if (groupLaunchables == null) {
                        Intrinsics.throwNpe();
                    }
                    groupLaunchables.remove(launchableInfo);
                }
            }
        }
    }

    public final void updateLaunchable(@Nullable LaunchableInfo launchableInfo) {
        synchronized (this) {
            if (launchableInfo != null&& !MapUtils.isEmpty(launchablesByGroup)) {
                String groupName = launchableInfo.getGroupName();
                if (launchablesByGroup == null) {
                    Intrinsics.throwNpe();
                }
                CopyOnWriteArrayList<LaunchableInfo> groupLaunchables = launchablesByGroup.get(groupName);
                if (!ListUtils.isEmpty(groupLaunchables)) {
                    if (groupLaunchables == null) {
                        Intrinsics.throwNpe();
                    }
                    // Replaces the first element equal to the argument at the same index, so
                    // bucket [A, B, C] updated with B2 equal to B becomes [A, B2, C]. When nothing
                    // matches, the argument is not added.
                    int i = 0;
                    for (int count = groupLaunchables.size(); i < count; i++) {
                        if (groupLaunchables.get(i) != null && Intrinsics.areEqual(groupLaunchables.get(i), launchableInfo)) {
                            groupLaunchables.remove(i);
                            groupLaunchables.add(i, launchableInfo);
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
            launchablesByGroup = new LinkedHashMap<>();
            // For input [a in G1, b in G2, c in G1], this builds {G1: [a, c], G2: [b]}.
            for (LaunchableInfo info : sharedLaunchableInfos) {
                CopyOnWriteArrayList<LaunchableInfo> bucket = launchablesByGroup.get(info.getGroupName());
                if (bucket == null) {
                    bucket = new CopyOnWriteArrayList<>();
                    launchablesByGroup.put(info.getGroupName(), bucket);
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
            // Creates the instance on first call; after that the same object comes back unless
            // setInstance swaps it.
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
