package com.normevia.withu.compat;

import android.os.Process;
import android.os.UserHandle;

/**
 * A device user (or work profile) the launcher shows apps for: wraps its UserHandle.
 */
public final class UserCompat {

    private final UserHandle userHandle;

    private UserCompat(UserHandle userHandle) {
        this.userHandle = userHandle;
    }

    /**
     * The user of the given handle, e.g. the one LauncherApps reports for an activity.
     */
    public static UserCompat of(UserHandle userHandle) {
        if (userHandle == null) throw new IllegalArgumentException("userHandle is null");
        return new UserCompat(userHandle);
    }

    /**
     * The user this process runs as.
     */
    public static UserCompat current() {
        return new UserCompat(Process.myUserHandle());
    }

    public UserHandle getUserHandle() {
        return userHandle;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserCompat && userHandle.equals(((UserCompat) o).userHandle);
    }

    @Override
    public int hashCode() {
        return userHandle.hashCode();
    }
}
