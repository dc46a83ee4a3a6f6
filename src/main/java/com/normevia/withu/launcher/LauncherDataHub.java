package com.normevia.withu.launcher;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.normevia.withu.launcher.bean.GroupInfo;
import com.normevia.withu.launcher.bean.LaunchableInfo;

import java.util.List;

import lib.launcher.data.db.GroupInfoRepository;
import lib.launcher.data.db.LaunchableInfoRepository;

/**
 * The launcher's data as live data that screens observe: the stored apps, the stored groups, and a flag that the
 * docker's content changed. {@link #refresh()} reads the store again and hands the new values to the observers.
 */
public final class LauncherDataHub {

    private static final MutableLiveData<List<LaunchableInfo>> launchables = new MutableLiveData<>();
    private static final MutableLiveData<List<GroupInfo>> groups = new MutableLiveData<>();
    private static final MutableLiveData<Boolean> dockerChanged = new MutableLiveData<>();

    private LauncherDataHub() {
    }

    /**
     * The stored apps, by index.
     */
    @NonNull
    public static LiveData<List<LaunchableInfo>> getLaunchableLiveData() {
        return launchables;
    }

    /**
     * The stored groups, by groupIndex.
     */
    @NonNull
    public static LiveData<List<GroupInfo>> getGroupLiveData() {
        return groups;
    }

    /**
     * Set (true) each time the docker's content may have changed: the groups it falls back to were read anew.
     */
    @NonNull
    public static LiveData<Boolean> getDockerChanged() {
        return dockerChanged;
    }

    /**
     * Reads the stored apps and groups (blocking: call it off the main thread) and gives them to the observers,
     * then marks the docker changed. Values are set at once on the main thread, posted to it from others.
     */
    public static void refresh() {
        List<LaunchableInfo> apps = LaunchableInfoRepository.queryAll();
        List<GroupInfo> groupList = GroupInfoRepository.getGroups();
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        if (onMain) {
            launchables.setValue(apps);
            groups.setValue(groupList);
            dockerChanged.setValue(true);
        } else {
            launchables.postValue(apps);
            groups.postValue(groupList);
            dockerChanged.postValue(true);
        }
    }
}
