package com.normevia.withu.launcher.bean;

import io.objectbox.h_2;

/**
 * Entity metadata for "LaunchableInfo": its properties, cursor factory and id getter.
 */
public final class LaunchableInfoEntityInfo implements io.objectbox.c<LaunchableInfo> {

    /**
     * Declaration order matters here. instance must be created before properties, which passes it
     * to all 43 definitions, and moving properties above it would give them null.
     */
    public static final Class<LaunchableInfo> entityClass = LaunchableInfo.class;
    public static final io.objectbox.j.a<LaunchableInfo> cursorFactory = new LaunchableInfoCursor.Factory();
    static final LaunchableInfoIdGetter idGetter = new LaunchableInfoIdGetter();
    public static final LaunchableInfoEntityInfo instance = new LaunchableInfoEntityInfo();

    /**
     * Each element assigns its named field while the array is built, and the named fields stay
     * null until this runs. The second argument runs 0 to 42 in array order. The third is neither
     * ordered nor gap-free: it reaches 47, skips 12, 26, 39 and 40, and jumps for usages (44),
     * isUserModified (45), iconVersion (46) and isUserPickedColor (47). Each third value must stay
     * paired with its own name. isIce is declared with int.class, unlike the other is- fields, so
     * anything reading it works with an int rather than a boolean.
     */
    public static final h_2<LaunchableInfo>[] properties = new h_2[] {
        idProperty = new h_2<>(instance, 0, 1, long.class, "id", true, "id"),
        indexProperty = new h_2<>(instance, 1, 2, int.class, "index"),
        identificationProperty = new h_2<>(instance, 2, 3, String.class, "identification"),
        launchClassNameProperty = new h_2<>(instance, 3, 4, String.class, "launchClassName"),
        packageNameProperty = new h_2<>(instance, 4, 5, String.class, "packageName"),
        launchableTypeProperty = new h_2<>(instance, 5, 6, int.class, "launchableType"),
        nameProperty = new h_2<>(instance, 6, 7, String.class, "name"),
        replaceNameProperty = new h_2<>(instance, 7, 8, String.class, "replaceName"),
        iconProperty = new h_2<>(instance, 8, 9, int.class, "icon"),
        priorityProperty = new h_2<>(instance, 9, 10, int.class, "priority"),
        lastLaunchTimeProperty = new h_2<>(instance, 10, 11, long.class, "lastLaunchTime"),
        usagesProperty = new h_2<>(instance, 11, 44, long.class, "usages"),
        wasUsedProperty = new h_2<>(instance, 12, 13, boolean.class, "wasUsed"),
        pinyinProperty = new h_2<>(instance, 13, 14, String.class, "pinyin"),
        alphabet4PinyinProperty = new h_2<>(instance, 14, 15, String.class, "alphabet4Pinyin"),
        statusProperty = new h_2<>(instance, 15, 16, int.class, "status"),
        shareableProperty = new h_2<>(instance, 16, 17, boolean.class, "shareable"),
        isShowNotifyProperty = new h_2<>(instance, 17, 18, boolean.class, "isShowNotify"),
        isShowOverlaysNotifyProperty = new h_2<>(instance, 18, 19, boolean.class, "isShowOverlaysNotify"),
        serialNumberForUserProperty = new h_2<>(instance, 19, 20, long.class, "serialNumberForUser"),
        iconPathProperty = new h_2<>(instance, 20, 21, String.class, "iconPath"),
        replaceIconPathProperty = new h_2<>(instance, 21, 22, String.class, "replaceIconPath"),
        colorPrimaryProperty = new h_2<>(instance, 22, 23, int.class, "colorPrimary"),
        colorDarkProperty = new h_2<>(instance, 23, 24, int.class, "colorDark"),
        colorLightProperty = new h_2<>(instance, 24, 25, int.class, "colorLight"),
        iconVersionProperty = new h_2<>(instance, 25, 46, int.class, "iconVersion"),
        isUserModifiedProperty = new h_2<>(instance, 26, 45, boolean.class, "isUserModified"),
        groupNameProperty = new h_2<>(instance, 27, 29, String.class, "groupName"),
        isUserPickedColorProperty = new h_2<>(instance, 28, 47, boolean.class, "isUserPickedColor"),
        groupIndexProperty = new h_2<>(instance, 29, 30, int.class, "groupIndex"),
        isGroupProperty = new h_2<>(instance, 30, 31, boolean.class, "isGroup"),
        isIceProperty = new h_2<>(instance, 31, 28, int.class, "isIce"),
        isVisibleProperty = new h_2<>(instance, 32, 27, boolean.class, "isVisible"),
        isLockProperty = new h_2<>(instance, 33, 34, boolean.class, "isLock"),
        passwordProperty = new h_2<>(instance, 34, 35, String.class, "password"),
        groupTypeProperty = new h_2<>(instance, 35, 36, int.class, "groupType"),
        groupWallpaperProperty = new h_2<>(instance, 36, 37, String.class, "groupWallpaper"),
        actionProperty = new h_2<>(instance, 37, 41, String.class, "action"),
        shortcutIdProperty = new h_2<>(instance, 38, 42, String.class, "shortcutId"),
        categoriesProperty = new h_2<>(instance, 39, 43, String.class, "categories"),
        extraDataProperty = new h_2<>(instance, 40, 33, String.class, "extraData"),
        intent2StringProperty = new h_2<>(instance, 41, 32, String.class, "intent2String"),
        isGroupingProperty = new h_2<>(instance, 42, 38, boolean.class, "isGrouping")
    };

    /**
     * Returns the same string as l().
     */
    @Override
    public String e() {
        return "LaunchableInfo";
    }

    @Override
    public io.objectbox.j.a<LaunchableInfo> g() {
        return cursorFactory;
    }

    @Override
    public String l() {
        return "LaunchableInfo";
    }

    @Override
    public h_2<LaunchableInfo>[] o() {
        return properties;
    }

    /**
     * This value is fixed for LaunchableInfo and differs from GroupInfo (8) and
     * ShortcutInfoWrapper (15).
     */
    @Override
    public int n() {
        return 10;
    }

    @Override
    public Class<LaunchableInfo> r() {
        return entityClass;
    }

    @Override
    public io.objectbox.j.b<LaunchableInfo> h() {
        return idGetter;
    }

    /** Property definitions, assigned while building {@link #properties}. */
    public static final h_2<LaunchableInfo> idProperty;
    public static final h_2<LaunchableInfo> indexProperty;
    public static final h_2<LaunchableInfo> identificationProperty;
    public static final h_2<LaunchableInfo> launchClassNameProperty;
    public static final h_2<LaunchableInfo> packageNameProperty;
    public static final h_2<LaunchableInfo> launchableTypeProperty;
    public static final h_2<LaunchableInfo> nameProperty;
    public static final h_2<LaunchableInfo> replaceNameProperty;
    public static final h_2<LaunchableInfo> iconProperty;
    public static final h_2<LaunchableInfo> priorityProperty;
    public static final h_2<LaunchableInfo> lastLaunchTimeProperty;
    public static final h_2<LaunchableInfo> usagesProperty;
    public static final h_2<LaunchableInfo> wasUsedProperty;
    public static final h_2<LaunchableInfo> pinyinProperty;
    public static final h_2<LaunchableInfo> alphabet4PinyinProperty;
    public static final h_2<LaunchableInfo> statusProperty;
    public static final h_2<LaunchableInfo> shareableProperty;
    public static final h_2<LaunchableInfo> isShowNotifyProperty;
    public static final h_2<LaunchableInfo> isShowOverlaysNotifyProperty;
    public static final h_2<LaunchableInfo> serialNumberForUserProperty;
    public static final h_2<LaunchableInfo> iconPathProperty;
    public static final h_2<LaunchableInfo> replaceIconPathProperty;
    public static final h_2<LaunchableInfo> colorPrimaryProperty;
    public static final h_2<LaunchableInfo> colorDarkProperty;
    public static final h_2<LaunchableInfo> colorLightProperty;
    public static final h_2<LaunchableInfo> iconVersionProperty;
    public static final h_2<LaunchableInfo> isUserModifiedProperty;
    public static final h_2<LaunchableInfo> groupNameProperty;
    public static final h_2<LaunchableInfo> isUserPickedColorProperty;
    public static final h_2<LaunchableInfo> groupIndexProperty;
    public static final h_2<LaunchableInfo> isGroupProperty;
    public static final h_2<LaunchableInfo> isIceProperty;
    public static final h_2<LaunchableInfo> isVisibleProperty;
    public static final h_2<LaunchableInfo> isLockProperty;
    public static final h_2<LaunchableInfo> passwordProperty;
    public static final h_2<LaunchableInfo> groupTypeProperty;
    public static final h_2<LaunchableInfo> groupWallpaperProperty;
    public static final h_2<LaunchableInfo> actionProperty;
    public static final h_2<LaunchableInfo> shortcutIdProperty;
    public static final h_2<LaunchableInfo> categoriesProperty;
    public static final h_2<LaunchableInfo> extraDataProperty;
    public static final h_2<LaunchableInfo> intent2StringProperty;
    public static final h_2<LaunchableInfo> isGroupingProperty;

    /** Reads the id of a LaunchableInfo. */
    static final class LaunchableInfoIdGetter implements io.objectbox.j.b<LaunchableInfo> {
        @Override
        public long a(LaunchableInfo object) {
            // The field is read directly, so a null object throws NullPointerException.
            return object.id;
        }
    }

}
