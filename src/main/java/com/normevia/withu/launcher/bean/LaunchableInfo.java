/*
 * LaunchableInfo is the model for one launcher item. It is stored as an ObjectBox entity, written
 * to JSON through Gson annotations, and passed between components as a Parcelable. Either
 * constructor fills package, class, label, pinyin and the user-profile serial from a ResolveInfo
 * or a LauncherActivityInfo, then derives the key "package@class@serial". Icon paths, the
 * replacement-icon path and the launch intent are built lazily from that key or from the component
 * and then cached in their fields. Two comparators sort items by pinyin or by usage count, and the
 * Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.normevia.withu.launcher.bean;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.kit.app.core.AppMaster;
import com.normevia.withu.compat.UserCompat;
import com.normevia.withu.compat.UserSerialManager;

import lib.kit.utils.FileUtils;
import lib.kit.utils.StringUtils;
import app.launcher.IconDirs;
import lib.launcher.common.app.LauncherIntents;
import lib.launcher.common.pinyin.CityNameParser;

import io.objectbox.annotation.Entity;

import java.util.Comparator;
import java.util.List;

/**
 * 桌面项目架子
 */
@Entity
public class LaunchableInfo implements Cloneable, Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor, so any field added to
     * writeToParcel must also be read there in the same position.
     */
    public static final Creator<LaunchableInfo> CREATOR = new Creator<LaunchableInfo>() {
        @Override
        public LaunchableInfo createFromParcel(Parcel in) {
            return new LaunchableInfo(in);
        }

        @Override
        public LaunchableInfo[] newArray(int size) {
            return new LaunchableInfo[size];
        }
    };

    /**
     * Excluded from Gson in both directions, so JSON copies of an item never carry this id.
     */
    @Expose(deserialize = false, serialize = false)
    public long id;

    /**
     * Raised only by incrementUsages or overwritten by setUsages; COMPARATOR_USAGES orders items
     * by this value, highest first.
     */
    @SerializedName("usages")
    long usages;

    @SerializedName("wasUsed")
    boolean wasUsed;

    /**
     * 最后一次打开的时间
     */
    @SerializedName("lastLaunchTime")
    long lastLaunchTime;

    @SerializedName("index")
    int index;

    /**
     * 是否用户修改过
     */
    @SerializedName("isUserModified")
    boolean isUserModified;

    /**
     * 用户是否设置过颜色
     */
    @SerializedName("isUserPickedColor")
    public boolean isUserPickedColor;

    /**
     * 格式：packageName@launchClassName@serialNumberForUser
     */
    @SerializedName("identification")
    String identification;

    /**
     * Set from the activity label at construction, and pinyin and alphabet4Pinyin are derived from
     * it only then, so a later setName leaves the pinyin fields unchanged.
     */
    @SerializedName("name")
    String name;

    /**
     * 图标资源 id
     */
    @SerializedName("icon")
    int icon;

    /**
     * 图标的地址
     */
    @SerializedName("iconPath")
    String iconPath;

    /**
     * 替换匹配的图标
     */
    @SerializedName("replaceIconPath")
    String replaceIconPath;

    /**
     * 主色调
     */
    @SerializedName("colorPrimary")
    int colorPrimary;

    @SerializedName("colorDark")
    int colorDark;

    @SerializedName("colorLight")
    int colorLight;

    /**
     * Orders items by pinyin, ignoring case by upper-casing both sides; a null item sorts before a
     * non-null one.
     */
    public static final Comparator<LaunchableInfo> COMPARATOR = new Comparator<LaunchableInfo>() {
        @Override
        public int compare(final LaunchableInfo ri1, final LaunchableInfo ri2) {
            if (ri1 == null) {
                return -1;
            }

            if (ri2 == null) {
                return 1;
            }
            // getPinyin turns a null pinyin into "", so this never dereferences null; for example
            // "wechat" and "Alipay" compare as "WECHAT" against "ALIPAY", and Alipay sorts first.
            return ri1.getPinyin().toUpperCase().compareTo(ri2.getPinyin().toUpperCase());
        }
    };

    /**
     * Orders items by usages in descending order; a null item sorts before a non-null one.
     */
    public static final Comparator<LaunchableInfo> COMPARATOR_USAGES = new Comparator<LaunchableInfo>() {
        @Override
        public int compare(final LaunchableInfo app1, final LaunchableInfo app2) {
            if (app1 == null) {
                return -1;
            } else if (app2 == null) {
                return 1;
            } else {
                // With usages 10 and 3, the first branch returns -1 and the item used 10 times
                // sorts first; equal counts return 0, so a stable sort keeps their existing order.
                if (app1.getUsages() > app2.getUsages()) {
                    return -1;
                } else if (app1.getUsages() < app2.getUsages()) {
                    return 1;
                }
                return 0;
            }
        }
    };

    /**
     * 通知
     */
    @SerializedName("isShowNotify")
    boolean isShowNotify = false;
    /**
     * 悬浮提示
     */
    @SerializedName("isShowOverlaysNotify")
    boolean isShowOverlaysNotify = false;

    /**
     * 桌面类型，0 为应用
     */
    @SerializedName("launchableType")
    int launchableType;

    @SerializedName("packageName")
    String packageName;

    /**
     * 所属的分组
     */
    @SerializedName("groupName")
    String groupName = "Default";

    @Expose(serialize = false)
    Intent mLaunchIntent;

    @Expose(serialize = false)
    List<ShortcutInfoWrapper> shortcutInfoList;

    @SerializedName("replaceName")
    String replaceName;

    @Expose(serialize = false)
    AppExtraData appExtraData = null;

    @SerializedName("action")
    String action;

    @SerializedName("shortcutId")
    String shortcutId;

    @SerializedName("categories")
    String categories;

    @SerializedName("extraData")
    String extraData;

    @SerializedName("intent2String")
    String intent2String;

    @Expose(serialize = false)
    boolean isGrouping;

    @SerializedName("groupIndex")
    int groupIndex;

    @SerializedName("isGroup")
    boolean isGroup;

    @SerializedName("launchClassName")
    String launchClassName;

    @SerializedName("isIce")
    int isIce;

    @SerializedName("isVisible")
    boolean isVisible;

    @SerializedName("isLock")
    boolean isLock = false;

    @SerializedName("password")
    String password;

    @SerializedName("groupType")
    int groupType;

    @SerializedName("groupWallpaper")
    String groupWallpaper;

    @Expose(serialize = false)
    ResolveInfo resolveInfo;

    @SerializedName("priority")
    int priority;

    /**
     * 分组是否显示全部
     */
    boolean isShowAll;

    @SerializedName("iconVersion")
    int iconVersion;

    /**
     * Set only by the LauncherActivityInfo constructor or setActivityInfo; it is not written to
     * the Parcel, so it is null after a round trip.
     */
    @Expose(serialize = false)
    LauncherActivityInfo activityInfo;

    /**
     * Defaults to true for new items and is parcelled as the last byte.
     */
    boolean isEditable = true;

    /**
     * Leaves every field at its declared default; clone builds its copy through this constructor.
     */
    public LaunchableInfo() {
    }

    /**
     * Fields must be filled before buildIdentification runs, because the key is assembled from
     * packageName, launchClassName and serialNumberForUser.
     */
    public LaunchableInfo(final ResolveInfo resolveInfo) {
        initFromResolveInfo(resolveInfo);
        buildIdentification(this);
    }

    public LaunchableInfo(final LauncherActivityInfo launcherActivityInfo) {
        // A null argument yields an item with only default fields and a null identification.
        if (launcherActivityInfo == null) return;

        initFromLauncherActivityInfo(launcherActivityInfo);
        buildIdentification(this);
    }

    private void initFromLauncherActivityInfo(LauncherActivityInfo launcherActivityInfo) {
        // LauncherActivityInfo exists only from Lollipop on; below that nothing is filled, and the
        // later buildIdentification stores "" because packageName is empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

        activityInfo = launcherActivityInfo;
        launchClassName = launcherActivityInfo.getComponentName().getClassName();
        packageName = launcherActivityInfo.getComponentName().getPackageName();
        // Type 0 is what buildIdentification requires before it will build a key.
        launchableType = 0;
        name = (launcherActivityInfo.getLabel().toString());
        icon = launcherActivityInfo.getApplicationInfo().icon;
        status = 2;
        shareable = false;
        groupName = "Default";
        UserCompat user = UserCompat.of(launcherActivityInfo.getUser());
        // The serial comes from the activity's own user profile, so the same app in two profiles
        // gets two distinct identifications.
        serialNumberForUser = UserSerialManager.getInstance().getSerialNumber(user);
        pinyin = CityNameParser.getPinyin(name);
        alphabet4Pinyin = CityNameParser.getAlphabet4Pinyin(name);
    }

    /**
     * Unlike the LauncherActivityInfo path, the label is loaded through the app-wide
     * PackageManager, and the serial always comes from the current user rather than the activity's
     * profile.
     */
    private void initFromResolveInfo(final ResolveInfo resolveInfo) {
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        this.resolveInfo = resolveInfo;
        launchClassName = activityInfo.name;
        packageName = activityInfo.packageName;
        name = activityInfo.loadLabel(AppMaster.getInstance().getContext().getPackageManager()).toString();
        icon = activityInfo.getIconResource();
        status = 2;
        shareable = false;
        groupName = "Default";
        UserCompat user = UserCompat.current();
        serialNumberForUser = UserSerialManager.getInstance().getSerialNumber(user);
        pinyin = CityNameParser.getPinyin(name);
        alphabet4Pinyin = CityNameParser.getAlphabet4Pinyin(name);
    }

    /**
     * Build identification
     */
    private void buildIdentification(LaunchableInfo launchableInfo) {
        // An identification that is already set is kept; only type 0 items get a key built here,
        // and other types are left unchanged.
        if (!StringUtils.isEmpty(launchableInfo.identification)) return;

        if (launchableInfo.launchableType == 0) {
            if (StringUtils.isEmpty(launchableInfo.packageName) || StringUtils.isEmpty(launchableInfo.launchClassName)) {
                // Stores "" rather than null when either part is missing, so getIdentification
                // retries the build on every call.
                launchableInfo.identification = "";
            } else {
                launchableInfo.identification = launchableInfo.packageName + '@' + launchableInfo.launchClassName + '@' + launchableInfo.serialNumberForUser;
            }
        }
    }

    /**
     * Booleans travel as single bytes; activityInfo, appExtraData, isUserModified and
     * isUserPickedColor are not part of the Parcel and come back at their defaults.
     */
    protected LaunchableInfo(Parcel in) {
        id = in.readLong();
        index = in.readInt();
        identification = in.readString();
        launchClassName = in.readString();
        packageName = in.readString();
        launchableType = in.readInt();
        name = in.readString();
        replaceName = in.readString();
        icon = in.readInt();
        priority = in.readInt();
        lastLaunchTime = in.readLong();
        usages = in.readLong();
        wasUsed = in.readByte() != 0;
        pinyin = in.readString();
        alphabet4Pinyin = in.readString();
        status = in.readInt();
        shareable = in.readByte() != 0;
        isShowNotify = in.readByte() != 0;
        isShowOverlaysNotify = in.readByte() != 0;
        serialNumberForUser = in.readLong();
        iconPath = in.readString();
        replaceIconPath = in.readString();
        colorPrimary = in.readInt();
        colorDark = in.readInt();
        colorLight = in.readInt();
        notifyCount = in.readInt();
        iconVersion = in.readInt();
        groupName = in.readString();
        groupIndex = in.readInt();
        isGroup = in.readByte() != 0;
        isIce = in.readInt();
        isVisible = in.readByte() != 0;
        isLock = in.readByte() != 0;
        password = in.readString();
        groupType = in.readInt();
        groupWallpaper = in.readString();
        action = in.readString();
        shortcutId = in.readString();
        categories = in.readString();
        extraData = in.readString();
        intent2String = in.readString();
        isGrouping = in.readByte() != 0;
        mLaunchIntent = in.readParcelable(Intent.class.getClassLoader());
        // Paired with writeTypedList; a null list is written as a -1 length and read back as null.
        shortcutInfoList = in.createTypedArrayList(ShortcutInfoWrapper.CREATOR);
        resolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
        isShowAll = in.readByte() != 0;
        isEditable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(index);
        dest.writeString(identification);
        dest.writeString(launchClassName);
        dest.writeString(packageName);
        dest.writeInt(launchableType);
        dest.writeString(name);
        dest.writeString(replaceName);
        dest.writeInt(icon);
        dest.writeInt(priority);
        dest.writeLong(lastLaunchTime);
        dest.writeLong(usages);
        dest.writeByte((byte) (wasUsed ? 1 : 0));
        dest.writeString(pinyin);
        dest.writeString(alphabet4Pinyin);
        dest.writeInt(status);
        dest.writeByte((byte) (shareable ? 1 : 0));
        dest.writeByte((byte) (isShowNotify ? 1 : 0));
        dest.writeByte((byte) (isShowOverlaysNotify ? 1 : 0));
        dest.writeLong(serialNumberForUser);
        dest.writeString(iconPath);
        dest.writeString(replaceIconPath);
        dest.writeInt(colorPrimary);
        dest.writeInt(colorDark);
        dest.writeInt(colorLight);
        dest.writeInt(notifyCount);
        dest.writeInt(iconVersion);
        dest.writeString(groupName);
        dest.writeInt(groupIndex);
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeInt(isIce);
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeByte((byte) (isLock ? 1 : 0));
        dest.writeString(password);
        dest.writeInt(groupType);
        dest.writeString(groupWallpaper);
        dest.writeString(action);
        dest.writeString(shortcutId);
        dest.writeString(categories);
        dest.writeString(extraData);
        dest.writeString(intent2String);
        dest.writeByte((byte) (isGrouping ? 1 : 0));
        dest.writeParcelable(mLaunchIntent, flags);
        dest.writeTypedList(shortcutInfoList);
        dest.writeParcelable(resolveInfo, flags);
        dest.writeByte((byte) (isShowAll ? 1 : 0));
        dest.writeByte((byte) (isEditable ? 1 : 0));
    }

    /**
     * Returns null unless both package and class are non-empty; getLaunchIntentOrDefault passes
     * this result straight into setComponent.
     */
    public ComponentName buildComponentName() {
        return (!StringUtils.isEmpty(packageName) && !StringUtils.isEmpty(launchClassName))
                ? new ComponentName(packageName, launchClassName) : null;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * On first use, fills the field with the replaced-icon directory plus identification plus
     * ".png" and keeps it, so later calls and getEffectiveIconPath see the stored path.
     */
    public String getReplaceIconPath() {
        if (replaceIconPath == null || replaceIconPath.isEmpty()) {
            replaceIconPath = IconDirs.getReplacedIconDir() + getIdentification() + ".png";
        }
        return replaceIconPath;
    }

    public String getReplaceName() {
        return replaceName;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public long getSerialNumberForUser() {
        return serialNumberForUser;
    }

    /**
     * 通知计数
     */
    int notifyCount;

    @SerializedName("status")
    int status;

    @SerializedName("shareable")
    boolean shareable = false;

    @SerializedName("serialNumberForUser")
    long serialNumberForUser = 0;

    /**
     * 替换图标文件存在时返回替换图标路径，否则返回 iconPath
     */
    public String getEffectiveIconPath() {
        // Reads the field directly rather than the getter, so no default path is derived here; if
        // the replacement file is invalid, the raw iconPath field is returned, which may be null.
        if (!StringUtils.isEmpty(replaceIconPath)) {
            boolean validFile = FileUtils.isValidFile(replaceIconPath);
            if (validFile) return replaceIconPath;
        }
        return iconPath;
    }

    @SerializedName("pinyin")
    String pinyin;

    @SerializedName("alphabet4Pinyin")
    String alphabet4Pinyin;

    public long getUsages() {
        return usages;
    }

    /**
     * the most likely user handle
     */
    public UserHandle getUserHandle() {
        // Always returns the current user, whatever serialNumberForUser holds.
        return UserCompat.current().getUserHandle();
    }

    public boolean hasIconWithColor() {
        // The icon file must exist, and a primary colour of 0 counts as no extracted colour.
        if (StringUtils.isEmpty(iconPath) || !FileUtils.isValidFile(iconPath)) {
            return false;
        }
        return colorPrimary != 0;
    }

    public boolean hasCustomGroup() {
        // "home" and "Default" are treated as built-in groups; a null name also counts as not
        // custom.
        if (groupName == null) return false;
        return !groupName.equals("home") && !groupName.equals("Default");
    }

    /**
     * 是否允许快捷分享
     */
    public boolean isShareable() {
        return shareable;
    }

    public boolean isUserModified() {
        return isUserModified;
    }

    public void setActivityInfo(LauncherActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public void setAlphabet4Pinyin(String alphabet4Pinyin) {
        this.alphabet4Pinyin = alphabet4Pinyin;
    }

    public void setColorPrimary(int colorPrimary) {
        // Once the user has picked a colour, automatic colour updates are ignored.
        if (isUserPickedColor) return;

        this.colorPrimary = colorPrimary;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * 图标资源 id 不会被覆盖
     */
    public void setIcon(int icon) {
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setIconVersion(int iconVersion) {
        this.iconVersion = iconVersion;
    }

    public void setIdentification(String identification) {
        // An empty value is ignored, so a clone of an item whose key is "" keeps a null
        // identification.
        if (StringUtils.isEmpty(identification)) return;
        this.identification = identification;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 以秒记录
     */
    public void updateLastLaunchTime() {
        // Stored in seconds; for example, 1700000000123 ms becomes 1700000000.
        lastLaunchTime = System.currentTimeMillis() / 1000L;
    }

    public void setLastLaunchTime(long lastLaunchTime) {
        this.lastLaunchTime = lastLaunchTime;
    }

    public void setLaunchClassName(String launchClassName) {
        this.launchClassName = launchClassName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void incrementUsages() {
        usages++;
    }

    public void setNotifyCount(int notifyCount) {
        this.notifyCount = notifyCount;
    }

    /**
     * The copy carries only the fields set below; usages, colours, pinyin, index and the cached
     * launch intent start at their defaults, and icon stays 0 because setIcon has no body.
     */
    @Override
    public LaunchableInfo clone() {
        try {
            super.clone();
        } catch (Exception ignored) {
        }
        LaunchableInfo info = new LaunchableInfo();
        info.setSerialNumberForUser(serialNumberForUser);
        info.setPackageName(packageName);
        info.setLaunchClassName(launchClassName);
        info.setIdentification(identification);
        info.setName(name);
        info.setIconPath(iconPath);
        info.setIcon(icon);
        info.setStatus(status);
        info.setPriority(priority);
        info.setGroupName(groupName);
        info.setExtraData(extraData);
        info.setShowNotify(isShowNotify);
        info.setShowOverlaysNotify(isShowOverlaysNotify);
        info.setReplaceName(replaceName);
        return info;
    }

    public void setPackageName(String packageName) {this.packageName = packageName; }

    public void setPinyin(String pinyin) {this.pinyin = pinyin;    }

    public void setPriority(int priority) {this.priority = priority; }

    /**
     * Uses identity comparison, while hashCode depends on launchClassName.
     */
    @Override
    public boolean equals(@Nullable Object o) {return super.equals(o);    }

    public LauncherActivityInfo getActivityInfo() {return activityInfo; }

    public void setReplaceIconPath(String replaceIconPath) {
        this.replaceIconPath = replaceIconPath;
    }

    public String getAlphabet4Pinyin() {
        return alphabet4Pinyin;
    }

    /**
     * @param replaceName 替换的APP名称
     */
    public void setReplaceName(String replaceName) {
        this.replaceName = replaceName;
    }

    public int getColorPrimary() {
        return colorPrimary;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    @Override
    public int hashCode() {
        // Items with the same launch class share a hash; without a class, the identity hash is
        // used.
        if (launchClassName != null) {
            return launchClassName.hashCode();
        }
        return super.hashCode();
    }

    public void setSerialNumberForUser(long serialNumberForUser) {
        this.serialNumberForUser = serialNumberForUser;
    }

    public ComponentName getComponentName() { return buildComponentName(); }

    public void setShowNotify(boolean showNotify) { isShowNotify = showNotify; }

    public void setShowOverlaysNotify(boolean showOverlaysNotify) {
        isShowOverlaysNotify = showOverlaysNotify;
    }

    public String getGroupName() { return groupName; }

    public int getIcon() {
        return icon;
    }

    public void setStatus(int status) { this.status = status; }

    public void setUsages(long usages) { this.usages = usages; }

    public String getIconPath() {
        // On first use, fills the field with the icon directory plus identification plus ".png"
        // and keeps that path.
        if (iconPath == null || iconPath.isEmpty()) {
            iconPath = IconDirs.getIconDir() + getIdentification() + ".png";
        }
        return iconPath;
    }

    public void setUserModified(boolean userModified) { isUserModified = userModified;    }

    public int getIconVersion() {
        return iconVersion;
    }

    public String getIdentification() {
        // Rebuilds when empty; the result can still be "", or null for a non-zero launchableType.
        if (identification == null || identification.isEmpty()) {
            buildIdentification(this);
        }
        return identification;
    }

    public int getIndex() {
        return index;
    }

    public long getLastLaunchTime() {
        return lastLaunchTime;
    }

    public String getLaunchClassName() {
        return launchClassName;
    }

    /**
     * Uses an empty action, which only matters for shareable items.
     */
    public Intent getLaunchIntent() { return getLaunchIntentOrDefault(""); }

    public Intent getLaunchIntentOrDefault(String action) {
        // A cached intent is returned as is, whatever action is passed in.
        if (mLaunchIntent != null) return mLaunchIntent;

        if (isShareable()) {
            // Shareable intents are built fresh each time and not cached
            Intent intent = LauncherIntents.create(action);
            intent.setComponent(getComponentName());
            return intent;
        }

        // Builds a main/launcher intent carrying the profile serial under the extra "profile",
        // starting in a new task and resetting it if needed, and caches it for later calls.
        mLaunchIntent = new Intent(Intent.ACTION_MAIN);
        mLaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mLaunchIntent.putExtra("profile", serialNumberForUser);
        mLaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mLaunchIntent.setComponent(buildComponentName());

        return mLaunchIntent;
    }

    public int getLaunchableType() {
        return launchableType;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Returns the raw field rather than getIdentification, so it can be null before any key
        // has been built.
        return identification;
    }

    public int getNotifyCount() {
        return notifyCount;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPinyin() {
        // Never returns null, which keeps the pinyin comparator free of null checks.
        if (pinyin == null)
            return "";
        else
            return pinyin;
    }
}
