/*
 * Describes one app shortcut as an ObjectBox entity that can also be passed between screens as a
 * Parcelable. The CREATOR rebuilds an instance through the Parcel constructor, which reads the 33
 * fields in exactly the order writeToParcel writes them, so the two lists together form one
 * format. Only id, identification, intentStr, iconPath and shortLabel are public. The other fields
 * are reachable only from this package, and a few of them are also exposed through the getters at
 * the end.
 */
package com.normevia.withu.launcher.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * An app shortcut shown by the launcher (stored in ObjectBox, see
 * {@link ShortcutInfoWrapperEntityInfo}): the shortcut's id, labels, target and intent as text,
 * its icon and its use. A launcher item carries its shortcuts as a parcelled list.
 */
@Entity
public class ShortcutInfoWrapper implements Parcelable {
    /**
     * The Android framework finds this static CREATOR field to unparcel instances; newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<ShortcutInfoWrapper> CREATOR = new Creator<ShortcutInfoWrapper>() {
        @Override
        public ShortcutInfoWrapper createFromParcel(Parcel in) {
            return new ShortcutInfoWrapper(in);
        }

        @Override
        public ShortcutInfoWrapper[] newArray(int size) {
            return new ShortcutInfoWrapper[size];
        }
    };

    /**
     * ObjectBox treats an id of 0 as a record not yet stored and assigns a new id on put; the id
     * is also parcelled, so a rebuilt copy still points at the same record.
     */
    @Id
    public long id;

    public String identification;

    int index;

    /**
     * The shortcut's intent as a URI string.
     */
    public String intentStr;

    boolean isPinned;

    boolean isDynamic;

    int rank;

    String shortcutId;

    boolean enabled;

    public String iconPath;

    String replaceIconPath;

    int iconVersion;

    boolean isUserModified;

    boolean isUserPickedColor;

    public String shortLabel;

    String longLabel;

    String disabledMessage;

    int icon;

    String targetPackage;

    String targetClass;

    String categoriesStr;

    String action;

    String extrasStr;

    String data;

    boolean isRootLaunch;

    String groupName;

    long serialNumberForUser;

    /**
     * Private, so it can only be read through getColorPrimary, but it is still parcelled like
     * every other field.
     */
    private int colorPrimary;

    long lastLaunchTime;

    long usages;

    int priority;

    boolean isZShortcut;

    String type;

    public ShortcutInfoWrapper() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ShortcutInfoWrapper(Parcel in) {
        // A boolean written as byte 1 reads back as 1 != 0, which is true, and a null string
        // written with writeString reads back as null.
        id = in.readLong();
        identification = in.readString();
        index = in.readInt();
        intentStr = in.readString();
        isPinned = in.readByte() != 0;
        isDynamic = in.readByte() != 0;
        rank = in.readInt();
        shortcutId = in.readString();
        enabled = in.readByte() != 0;
        iconPath = in.readString();
        replaceIconPath = in.readString();
        iconVersion = in.readInt();
        isUserModified = in.readByte() != 0;
        isUserPickedColor = in.readByte() != 0;
        shortLabel = in.readString();
        longLabel = in.readString();
        disabledMessage = in.readString();
        icon = in.readInt();
        targetPackage = in.readString();
        targetClass = in.readString();
        categoriesStr = in.readString();
        action = in.readString();
        extrasStr = in.readString();
        data = in.readString();
        isRootLaunch = in.readByte() != 0;
        groupName = in.readString();
        // Longs must be read with readLong and ints with readInt, exactly as they were written; a
        // width mismatch misaligns every field after it.
        serialNumberForUser = in.readLong();
        colorPrimary = in.readInt();
        lastLaunchTime = in.readLong();
        usages = in.readLong();
        priority = in.readInt();
        isZShortcut = in.readByte() != 0;
        type = in.readString();
    }

    /**
     * flags is ignored. A new field must be added at the same position here and in the Parcel
     * constructor. Inserting it in only one of them shifts every later read, so rank would pick up
     * the value of the field after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(identification);
        dest.writeInt(index);
        dest.writeString(intentStr);
        dest.writeByte((byte) (isPinned ? 1 : 0));
        dest.writeByte((byte) (isDynamic ? 1 : 0));
        dest.writeInt(rank);
        dest.writeString(shortcutId);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(iconPath);
        dest.writeString(replaceIconPath);
        dest.writeInt(iconVersion);
        dest.writeByte((byte) (isUserModified ? 1 : 0));
        dest.writeByte((byte) (isUserPickedColor ? 1 : 0));
        dest.writeString(shortLabel);
        dest.writeString(longLabel);
        dest.writeString(disabledMessage);
        dest.writeInt(icon);
        dest.writeString(targetPackage);
        dest.writeString(targetClass);
        dest.writeString(categoriesStr);
        dest.writeString(action);
        dest.writeString(extrasStr);
        dest.writeString(data);
        dest.writeByte((byte) (isRootLaunch ? 1 : 0));
        dest.writeString(groupName);
        dest.writeLong(serialNumberForUser);
        dest.writeInt(colorPrimary);
        dest.writeLong(lastLaunchTime);
        dest.writeLong(usages);
        dest.writeInt(priority);
        dest.writeByte((byte) (isZShortcut ? 1 : 0));
        dest.writeString(type);
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getIdentification() {
        return identification;
    }

    public String getIconPath() {
        return iconPath;
    }

    public int getColorPrimary() {
        return colorPrimary;
    }

    public String getShortcutId() {
        return shortcutId;
    }
}
