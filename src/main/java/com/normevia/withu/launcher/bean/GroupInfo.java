package com.normevia.withu.launcher.bean;

import android.os.Parcel;
import android.os.Parcelable;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * An app group of the launcher (stored in ObjectBox, see {@link GroupInfoEntityInfo}): its name,
 * order, visibility, lock, style and icon. Passed between screens as a Parcelable under the key
 * "GroupInfo".
 */
@Entity
public class GroupInfo implements Parcelable {
    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    @Id
    public long id;

    /**
     * Locked groups ask for the password (or the fingerprint when isBiometric) before opening.
     */
    public boolean isLock;

    public boolean isBiometric;

    public boolean isVisible;

    public String password;

    /**
     * The group's display style, read through {@link #getGroupStyle()}.
     */
    public int groupType;

    public String groupWallpaper;

    public String identification;

    public String groupName;

    public int groupIndex;

    public int colorPrimary;

    public int groupBackgroundColor;

    public String iconPath;

    public String replaceIconPath;

    public String iconBackgroundPath;

    public boolean isUserPickedColor;

    public int iconVersion;

    public boolean isUserModified;

    public GroupInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected GroupInfo(Parcel in) {
        id = in.readLong();
        isLock = in.readByte() != 0;
        isBiometric = in.readByte() != 0;
        isVisible = in.readByte() != 0;
        password = in.readString();
        groupType = in.readInt();
        groupWallpaper = in.readString();
        identification = in.readString();
        groupName = in.readString();
        groupIndex = in.readInt();
        colorPrimary = in.readInt();
        groupBackgroundColor = in.readInt();
        iconPath = in.readString();
        replaceIconPath = in.readString();
        iconBackgroundPath = in.readString();
        isUserPickedColor = in.readByte() != 0;
        iconVersion = in.readInt();
        isUserModified = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeByte((byte) (isLock ? 1 : 0));
        dest.writeByte((byte) (isBiometric ? 1 : 0));
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeString(password);
        dest.writeInt(groupType);
        dest.writeString(groupWallpaper);
        dest.writeString(identification);
        dest.writeString(groupName);
        dest.writeInt(groupIndex);
        dest.writeInt(colorPrimary);
        dest.writeInt(groupBackgroundColor);
        dest.writeString(iconPath);
        dest.writeString(replaceIconPath);
        dest.writeString(iconBackgroundPath);
        dest.writeByte((byte) (isUserPickedColor ? 1 : 0));
        dest.writeInt(iconVersion);
        dest.writeByte((byte) (isUserModified ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The group's display style: the stored groupType.
     */
    public int getGroupStyle() {
        return groupType;
    }
}
