package com.normevia.withu.launcher.bean;

import io.objectbox.h_2;

/**
 * Entity metadata for "GroupInfo": its properties, cursor factory and id getter.
 */
public final class GroupInfoEntityInfo implements io.objectbox.c<GroupInfo> {

    /**
     * Static fields initialize top to bottom. instance must exist before properties passes it to
     * every definition, or each definition would receive null.
     */
    public static final Class<GroupInfo> entityClass = GroupInfo.class;
    public static final io.objectbox.j.a<GroupInfo> cursorFactory = new GroupInfoCursor.Factory();
    static final GroupInfoIdGetter idGetter = new GroupInfoIdGetter();
    public static final GroupInfoEntityInfo instance = new GroupInfoEntityInfo();

    /**
     * Each element also assigns its named field below, which Java allows before the declaration.
     * Static code placed above this line would see those fields as null. The second argument
     * counts 0 to 17 in array order, but the third does not (for example, isBiometric is 20 and
     * identification is 19). Neither can be computed from the other.
     */
    public static final h_2<GroupInfo>[] properties = new h_2[] {
        idProperty = new h_2<>(instance, 0, 1, long.class, "id", true, "id"),
        isLockProperty = new h_2<>(instance, 1, 2, boolean.class, "isLock"),
        isBiometricProperty = new h_2<>(instance, 2, 20, boolean.class, "isBiometric"),
        isVisibleProperty = new h_2<>(instance, 3, 3, boolean.class, "isVisible"),
        passwordProperty = new h_2<>(instance, 4, 4, String.class, "password"),
        groupTypeProperty = new h_2<>(instance, 5, 5, int.class, "groupType"),
        groupWallpaperProperty = new h_2<>(instance, 6, 6, String.class, "groupWallpaper"),
        identificationProperty = new h_2<>(instance, 7, 19, String.class, "identification"),
        groupNameProperty = new h_2<>(instance, 8, 7, String.class, "groupName"),
        groupIndexProperty = new h_2<>(instance, 9, 8, int.class, "groupIndex"),
        colorPrimaryProperty = new h_2<>(instance, 10, 11, int.class, "colorPrimary"),
        groupBackgroundColorProperty = new h_2<>(instance, 11, 10, int.class, "groupBackgroundColor"),
        iconPathProperty = new h_2<>(instance, 12, 12, String.class, "iconPath"),
        replaceIconPathProperty = new h_2<>(instance, 13, 17, String.class, "replaceIconPath"),
        iconBackgroundPathProperty = new h_2<>(instance, 14, 13, String.class, "iconBackgroundPath"),
        isUserPickedColorProperty = new h_2<>(instance, 15, 16, boolean.class, "isUserPickedColor"),
        iconVersionProperty = new h_2<>(instance, 16, 15, int.class, "iconVersion"),
        isUserModifiedProperty = new h_2<>(instance, 17, 18, boolean.class, "isUserModified")
    };

    /**
     * Returns the same string as l().
     */
    @Override
    public String e() {
        return "GroupInfo";
    }

    @Override
    public io.objectbox.j.a<GroupInfo> g() {
        return cursorFactory;
    }

    @Override
    public String l() {
        return "GroupInfo";
    }

    @Override
    public h_2<GroupInfo>[] o() {
        return properties;
    }

    /**
     * This value is fixed for GroupInfo; LaunchableInfo returns 10 and ShortcutInfoWrapper returns
     * 15.
     */
    @Override
    public int n() {
        return 8;
    }

    @Override
    public Class<GroupInfo> r() {
        return entityClass;
    }

    @Override
    public io.objectbox.j.b<GroupInfo> h() {
        return idGetter;
    }

    /** Property definitions, assigned while building {@link #properties}. */
    public static final h_2<GroupInfo> idProperty;
    public static final h_2<GroupInfo> isLockProperty;
    public static final h_2<GroupInfo> isBiometricProperty;
    public static final h_2<GroupInfo> isVisibleProperty;
    public static final h_2<GroupInfo> passwordProperty;
    public static final h_2<GroupInfo> groupTypeProperty;
    public static final h_2<GroupInfo> groupWallpaperProperty;
    public static final h_2<GroupInfo> identificationProperty;
    public static final h_2<GroupInfo> groupNameProperty;
    public static final h_2<GroupInfo> groupIndexProperty;
    public static final h_2<GroupInfo> colorPrimaryProperty;
    public static final h_2<GroupInfo> groupBackgroundColorProperty;
    public static final h_2<GroupInfo> iconPathProperty;
    public static final h_2<GroupInfo> replaceIconPathProperty;
    public static final h_2<GroupInfo> iconBackgroundPathProperty;
    public static final h_2<GroupInfo> isUserPickedColorProperty;
    public static final h_2<GroupInfo> iconVersionProperty;
    public static final h_2<GroupInfo> isUserModifiedProperty;

    /** Reads the id of a GroupInfo. */
    static final class GroupInfoIdGetter implements io.objectbox.j.b<GroupInfo> {
        @Override
        public long a(GroupInfo object) {
            // The field is read directly, so a null object throws NullPointerException.
            return object.id;
        }
    }

}
