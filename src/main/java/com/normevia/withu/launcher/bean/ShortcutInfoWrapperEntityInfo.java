package com.normevia.withu.launcher.bean;

import io.objectbox.h_2;

/**
 * Entity metadata for "ShortcutInfoWrapper": its properties, cursor factory and id getter.
 */
public final class ShortcutInfoWrapperEntityInfo implements io.objectbox.c<ShortcutInfoWrapper> {

    /**
     * instance has to be declared before properties, because static fields initialize in order.
     * Creating the nested Factory here does not load ShortcutInfoWrapperCursor, so the two classes
     * do not initialize each other in a cycle.
     */
    public static final Class<ShortcutInfoWrapper> entityClass = ShortcutInfoWrapper.class;
    public static final io.objectbox.j.a<ShortcutInfoWrapper> cursorFactory = new ShortcutInfoWrapperCursor.Factory();
    static final ShortcutInfoWrapperIdGetter idGetter = new ShortcutInfoWrapperIdGetter();
    public static final ShortcutInfoWrapperEntityInfo instance = new ShortcutInfoWrapperEntityInfo();

    /**
     * ShortcutInfoWrapperCursor copies each definition's d field into its own static ids and
     * writes with those values. Editing an entry here therefore changes what that cursor writes.
     * The second argument runs 0 to 32 in array order. The third runs 1 to 11, then 32, 31 and 33,
     * then 13 to 30, and ends with 34 for type, with 12 absent. Each value stays tied to its name,
     * not its position.
     */
    public static final h_2<ShortcutInfoWrapper>[] properties = new h_2[] {
        idProperty = new h_2<>(instance, 0, 1, long.class, "id", true, "id"),
        identificationProperty = new h_2<>(instance, 1, 2, String.class, "identification"),
        indexProperty = new h_2<>(instance, 2, 3, int.class, "index"),
        intentStrProperty = new h_2<>(instance, 3, 4, String.class, "intentStr"),
        isPinnedProperty = new h_2<>(instance, 4, 5, boolean.class, "isPinned"),
        isDynamicProperty = new h_2<>(instance, 5, 6, boolean.class, "isDynamic"),
        rankProperty = new h_2<>(instance, 6, 7, int.class, "rank"),
        shortcutIdProperty = new h_2<>(instance, 7, 8, String.class, "shortcutId"),
        enabledProperty = new h_2<>(instance, 8, 9, boolean.class, "enabled"),
        iconPathProperty = new h_2<>(instance, 9, 10, String.class, "iconPath"),
        replaceIconPathProperty = new h_2<>(instance, 10, 11, String.class, "replaceIconPath"),
        iconVersionProperty = new h_2<>(instance, 11, 32, int.class, "iconVersion"),
        isUserModifiedProperty = new h_2<>(instance, 12, 31, boolean.class, "isUserModified"),
        isUserPickedColorProperty = new h_2<>(instance, 13, 33, boolean.class, "isUserPickedColor"),
        shortLabelProperty = new h_2<>(instance, 14, 13, String.class, "shortLabel"),
        longLabelProperty = new h_2<>(instance, 15, 14, String.class, "longLabel"),
        disabledMessageProperty = new h_2<>(instance, 16, 15, String.class, "disabledMessage"),
        iconProperty = new h_2<>(instance, 17, 16, int.class, "icon"),
        targetPackageProperty = new h_2<>(instance, 18, 17, String.class, "targetPackage"),
        targetClassProperty = new h_2<>(instance, 19, 18, String.class, "targetClass"),
        categoriesStrProperty = new h_2<>(instance, 20, 19, String.class, "categoriesStr"),
        actionProperty = new h_2<>(instance, 21, 20, String.class, "action"),
        extrasStrProperty = new h_2<>(instance, 22, 21, String.class, "extrasStr"),
        dataProperty = new h_2<>(instance, 23, 22, String.class, "data"),
        isRootLaunchProperty = new h_2<>(instance, 24, 23, boolean.class, "isRootLaunch"),
        groupNameProperty = new h_2<>(instance, 25, 24, String.class, "groupName"),
        serialNumberForUserProperty = new h_2<>(instance, 26, 25, long.class, "serialNumberForUser"),
        colorPrimaryProperty = new h_2<>(instance, 27, 26, int.class, "colorPrimary"),
        lastLaunchTimeProperty = new h_2<>(instance, 28, 27, long.class, "lastLaunchTime"),
        usagesProperty = new h_2<>(instance, 29, 28, long.class, "usages"),
        priorityProperty = new h_2<>(instance, 30, 29, int.class, "priority"),
        isZShortcutProperty = new h_2<>(instance, 31, 30, boolean.class, "isZShortcut"),
        typeProperty = new h_2<>(instance, 32, 34, String.class, "type")
    };

    /**
     * Returns the same string as l().
     */
    @Override
    public String e() {
        return "ShortcutInfoWrapper";
    }

    @Override
    public io.objectbox.j.a<ShortcutInfoWrapper> g() {
        return cursorFactory;
    }

    @Override
    public String l() {
        return "ShortcutInfoWrapper";
    }

    @Override
    public h_2<ShortcutInfoWrapper>[] o() {
        return properties;
    }

    /**
     * This value is fixed for ShortcutInfoWrapper and differs from GroupInfo (8) and
     * LaunchableInfo (10).
     */
    @Override
    public int n() {
        return 15;
    }

    @Override
    public Class<ShortcutInfoWrapper> r() {
        return entityClass;
    }

    @Override
    public io.objectbox.j.b<ShortcutInfoWrapper> h() {
        return idGetter;
    }

    /** Property definitions, assigned while building {@link #properties}. */
    public static final h_2<ShortcutInfoWrapper> idProperty;
    public static final h_2<ShortcutInfoWrapper> identificationProperty;
    public static final h_2<ShortcutInfoWrapper> indexProperty;
    public static final h_2<ShortcutInfoWrapper> intentStrProperty;
    public static final h_2<ShortcutInfoWrapper> isPinnedProperty;
    public static final h_2<ShortcutInfoWrapper> isDynamicProperty;
    public static final h_2<ShortcutInfoWrapper> rankProperty;
    public static final h_2<ShortcutInfoWrapper> shortcutIdProperty;
    public static final h_2<ShortcutInfoWrapper> enabledProperty;
    public static final h_2<ShortcutInfoWrapper> iconPathProperty;
    public static final h_2<ShortcutInfoWrapper> replaceIconPathProperty;
    public static final h_2<ShortcutInfoWrapper> iconVersionProperty;
    public static final h_2<ShortcutInfoWrapper> isUserModifiedProperty;
    public static final h_2<ShortcutInfoWrapper> isUserPickedColorProperty;
    public static final h_2<ShortcutInfoWrapper> shortLabelProperty;
    public static final h_2<ShortcutInfoWrapper> longLabelProperty;
    public static final h_2<ShortcutInfoWrapper> disabledMessageProperty;
    public static final h_2<ShortcutInfoWrapper> iconProperty;
    public static final h_2<ShortcutInfoWrapper> targetPackageProperty;
    public static final h_2<ShortcutInfoWrapper> targetClassProperty;
    public static final h_2<ShortcutInfoWrapper> categoriesStrProperty;
    public static final h_2<ShortcutInfoWrapper> actionProperty;
    public static final h_2<ShortcutInfoWrapper> extrasStrProperty;
    public static final h_2<ShortcutInfoWrapper> dataProperty;
    public static final h_2<ShortcutInfoWrapper> isRootLaunchProperty;
    public static final h_2<ShortcutInfoWrapper> groupNameProperty;
    public static final h_2<ShortcutInfoWrapper> serialNumberForUserProperty;
    public static final h_2<ShortcutInfoWrapper> colorPrimaryProperty;
    public static final h_2<ShortcutInfoWrapper> lastLaunchTimeProperty;
    public static final h_2<ShortcutInfoWrapper> usagesProperty;
    public static final h_2<ShortcutInfoWrapper> priorityProperty;
    public static final h_2<ShortcutInfoWrapper> isZShortcutProperty;
    public static final h_2<ShortcutInfoWrapper> typeProperty;

    /** Reads the id of a ShortcutInfoWrapper. */
    static final class ShortcutInfoWrapperIdGetter implements io.objectbox.j.b<ShortcutInfoWrapper> {
        @Override
        public long a(ShortcutInfoWrapper object) {
            // The field is read directly, so a null object throws NullPointerException.
            // ShortcutInfoWrapperCursor.t depends on this getter.
            return object.id;
        }
    }

}
