package com.normevia.withu.docker;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normevia.withu.launcher.bean.GroupInfo;
import com.normevia.withu.launcher.bean.LaunchableInfo;
import com.normevia.withu.launcher.bean.ShortcutInfoWrapper;

import java.util.Objects;

/**
 * One item of the launcher's docker (the bar along the bottom of the home screen): an app, a group of apps or an
 * app shortcut. Passed between screens as a Parcelable under the key "Dockable".
 */
public class Dockable implements Parcelable {

    public static final int TYPE_LAUNCHABLE = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_SHORTCUT = 2;

    public static final Creator<Dockable> CREATOR = new Creator<Dockable>() {
        @Override
        public Dockable createFromParcel(Parcel in) {
            return new Dockable(in);
        }

        @Override
        public Dockable[] newArray(int size) {
            return new Dockable[size];
        }
    };

    private final int type;

    @Nullable
    private final LaunchableInfo launchableInfo;

    @Nullable
    private final GroupInfo groupInfo;

    @Nullable
    private final ShortcutInfoWrapper shortcutInfo;

    public Dockable(@NonNull LaunchableInfo launchableInfo) {
        this(TYPE_LAUNCHABLE, launchableInfo, null, null);
    }

    public Dockable(@NonNull GroupInfo groupInfo) {
        this(TYPE_GROUP, null, groupInfo, null);
    }

    public Dockable(@NonNull ShortcutInfoWrapper shortcutInfo) {
        this(TYPE_SHORTCUT, null, null, shortcutInfo);
    }

    private Dockable(int type, @Nullable LaunchableInfo launchableInfo, @Nullable GroupInfo groupInfo,
                     @Nullable ShortcutInfoWrapper shortcutInfo) {
        this.type = type;
        this.launchableInfo = launchableInfo;
        this.groupInfo = groupInfo;
        this.shortcutInfo = shortcutInfo;
    }

    protected Dockable(Parcel in) {
        type = in.readInt();
        launchableInfo = in.readParcelable(LaunchableInfo.class.getClassLoader());
        groupInfo = in.readParcelable(GroupInfo.class.getClassLoader());
        shortcutInfo = in.readParcelable(ShortcutInfoWrapper.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(launchableInfo, flags);
        dest.writeParcelable(groupInfo, flags);
        dest.writeParcelable(shortcutInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@link #TYPE_LAUNCHABLE}, {@link #TYPE_GROUP} or {@link #TYPE_SHORTCUT}.
     */
    public int getType() {
        return type;
    }

    @Nullable
    public LaunchableInfo getLaunchableInfo() {
        return launchableInfo;
    }

    @Nullable
    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    @Nullable
    public ShortcutInfoWrapper getShortcutInfo() {
        return shortcutInfo;
    }

    /**
     * What identifies the item among the docker's: the app's or shortcut's identification, the group's name.
     */
    @Nullable
    public String getIdentification() {
        switch (type) {
            case TYPE_LAUNCHABLE:
                return launchableInfo.getIdentification();
            case TYPE_GROUP:
                return groupInfo.groupName;
            default:
                return shortcutInfo.getIdentification();
        }
    }

    /**
     * The name shown for the item: the app's (replaced) name, the group's name, the shortcut's id.
     */
    @Nullable
    public String getLabel() {
        switch (type) {
            case TYPE_LAUNCHABLE:
                String replaceName = launchableInfo.getReplaceName();
                return replaceName == null || replaceName.isEmpty() ? launchableInfo.getName() : replaceName;
            case TYPE_GROUP:
                return groupInfo.groupName;
            default:
                return shortcutInfo.getShortcutId();
        }
    }

    /**
     * The icon file shown for the item: the app's replaced or own icon, the group's replaced or drawn icon, the
     * shortcut's icon.
     */
    @Nullable
    public String getIconPath() {
        switch (type) {
            case TYPE_LAUNCHABLE:
                return launchableInfo.getEffectiveIconPath();
            case TYPE_GROUP:
                String replaced = groupInfo.replaceIconPath;
                return replaced == null || replaced.isEmpty() ? groupInfo.iconPath : replaced;
            default:
                return shortcutInfo.getIconPath();
        }
    }

    /**
     * Raised whenever the icon changes, so a shown icon reloads.
     */
    public int getIconVersion() {
        switch (type) {
            case TYPE_LAUNCHABLE:
                return launchableInfo.getIconVersion();
            case TYPE_GROUP:
                return groupInfo.iconVersion;
            default:
                return 0;
        }
    }

    /**
     * The app's package; null for a group or a shortcut.
     */
    @Nullable
    public String getPackageName() {
        return type == TYPE_LAUNCHABLE ? launchableInfo.getPackageName() : null;
    }

    /**
     * The number of notifications the item's app has; 0 for groups and shortcuts.
     */
    public int getNotifyCount() {
        return type == TYPE_LAUNCHABLE ? launchableInfo.getNotifyCount() : 0;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Dockable)) {
            return false;
        }
        Dockable other = (Dockable) o;
        return type == other.type && Objects.equals(getIdentification(), other.getIdentification());
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, getIdentification());
    }
}
