package com.normevia.withu.launcher;

import androidx.annotation.NonNull;

/**
 * A change of the launcher's groups that other screens follow (the main screen listens for these actions): the
 * in-app broadcast action it is sent as, see {@link lib.launcher.core.common.EventPoster}.
 */
public final class LauncherEvent {

    public static final String ACTION_LAUNCHER_NEW_GROUP_CREATED = "ACTION_LAUNCHER_NEW_GROUP_CREATED";
    public static final String ACTION_LAUNCHER_GROUP_UPDATED = "ACTION_LAUNCHER_GROUP_UPDATED";
    public static final String ACTION_LAUNCHER_GROUP_DELETED = "ACTION_LAUNCHER_GROUP_DELETED";

    @NonNull
    private final String action;

    private LauncherEvent(@NonNull String action) {
        this.action = action;
    }

    /**
     * A new group was made.
     */
    @NonNull
    public static LauncherEvent createdGroup() {
        return new LauncherEvent(ACTION_LAUNCHER_NEW_GROUP_CREATED);
    }

    /**
     * A group was deleted (or left without apps).
     */
    @NonNull
    public static LauncherEvent deletedGroup() {
        return new LauncherEvent(ACTION_LAUNCHER_GROUP_DELETED);
    }

    /**
     * A group's icon was drawn anew: the group was updated.
     */
    @NonNull
    public static LauncherEvent replacedGroupIcon() {
        return new LauncherEvent(ACTION_LAUNCHER_GROUP_UPDATED);
    }

    /**
     * The broadcast action this event is sent as.
     */
    @NonNull
    public String getAction() {
        return action;
    }

    @NonNull
    @Override
    public String toString() {
        return "LauncherEvent(" + action + ")";
    }
}
