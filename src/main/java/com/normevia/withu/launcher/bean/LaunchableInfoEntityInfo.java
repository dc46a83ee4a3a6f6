/*
 * Describes how LaunchableInfo objects map to ObjectBox: the entity name, its fixed entity id, 43
 * property definitions with ordinals and property ids, the LaunchableInfoCursor factory and the id
 * getter. All of it is static and built once at class load. instance is created before the
 * property array so every Property can point back to it. Callers reach this data either through
 * the static fields directly or through the EntityInfo methods on instance, which return those
 * same objects.
 */
package com.normevia.withu.launcher.bean;

import io.objectbox.Property;

/**
 * Entity metadata for "LaunchableInfo": its properties, cursor factory and id getter.
 */
public final class LaunchableInfoEntityInfo implements io.objectbox.EntityInfo<LaunchableInfo> {

    public static final Class<LaunchableInfo> entityClass = LaunchableInfo.class;
    /**
     * LaunchableInfoCursor.Factory is created here once and shared, and each cursor ObjectBox
     * needs for this entity comes from it.
     */
    public static final io.objectbox.internal.CursorFactory<LaunchableInfo> cursorFactory = new LaunchableInfoCursor.Factory();
    static final LaunchableInfoIdGetter idGetter = new LaunchableInfoIdGetter();
    /**
     * Must stay ahead of the properties array. Static fields initialise in text order, and each
     * Property takes instance as its owner, which would still be null if this line came later.
     */
    public static final LaunchableInfoEntityInfo instance = new LaunchableInfoEntityInfo();

    /**
     * Ordinals run 0 to 42 in array order, but property ids do not. They rise with the ordinal up
     * to lastLaunchTime (id 11), then usages jumps to 44, and later entries use 46, 45, 47 and an
     * out-of-order block from 27 to 38. Ids 12, 26, 39 and 40 do not occur, and the highest is 47.
     * isIce is declared int, while every other is-prefixed property here is boolean. Only the id
     * entry carries the id flag and the column name "id".
     */
    public static final Property<LaunchableInfo>[] properties = new Property[] {
        idProperty = new Property<>(instance, 0, 1, long.class, "id", true, "id"),
        indexProperty = new Property<>(instance, 1, 2, int.class, "index"),
        identificationProperty = new Property<>(instance, 2, 3, String.class, "identification"),
        launchClassNameProperty = new Property<>(instance, 3, 4, String.class, "launchClassName"),
        packageNameProperty = new Property<>(instance, 4, 5, String.class, "packageName"),
        launchableTypeProperty = new Property<>(instance, 5, 6, int.class, "launchableType"),
        nameProperty = new Property<>(instance, 6, 7, String.class, "name"),
        replaceNameProperty = new Property<>(instance, 7, 8, String.class, "replaceName"),
        iconProperty = new Property<>(instance, 8, 9, int.class, "icon"),
        priorityProperty = new Property<>(instance, 9, 10, int.class, "priority"),
        lastLaunchTimeProperty = new Property<>(instance, 10, 11, long.class, "lastLaunchTime"),
        usagesProperty = new Property<>(instance, 11, 44, long.class, "usages"),
        wasUsedProperty = new Property<>(instance, 12, 13, boolean.class, "wasUsed"),
        pinyinProperty = new Property<>(instance, 13, 14, String.class, "pinyin"),
        alphabet4PinyinProperty = new Property<>(instance, 14, 15, String.class, "alphabet4Pinyin"),
        statusProperty = new Property<>(instance, 15, 16, int.class, "status"),
        shareableProperty = new Property<>(instance, 16, 17, boolean.class, "shareable"),
        isShowNotifyProperty = new Property<>(instance, 17, 18, boolean.class, "isShowNotify"),
        isShowOverlaysNotifyProperty = new Property<>(instance, 18, 19, boolean.class, "isShowOverlaysNotify"),
        serialNumberForUserProperty = new Property<>(instance, 19, 20, long.class, "serialNumberForUser"),
        iconPathProperty = new Property<>(instance, 20, 21, String.class, "iconPath"),
        replaceIconPathProperty = new Property<>(instance, 21, 22, String.class, "replaceIconPath"),
        colorPrimaryProperty = new Property<>(instance, 22, 23, int.class, "colorPrimary"),
        colorDarkProperty = new Property<>(instance, 23, 24, int.class, "colorDark"),
        colorLightProperty = new Property<>(instance, 24, 25, int.class, "colorLight"),
        iconVersionProperty = new Property<>(instance, 25, 46, int.class, "iconVersion"),
        isUserModifiedProperty = new Property<>(instance, 26, 45, boolean.class, "isUserModified"),
        groupNameProperty = new Property<>(instance, 27, 29, String.class, "groupName"),
        isUserPickedColorProperty = new Property<>(instance, 28, 47, boolean.class, "isUserPickedColor"),
        groupIndexProperty = new Property<>(instance, 29, 30, int.class, "groupIndex"),
        isGroupProperty = new Property<>(instance, 30, 31, boolean.class, "isGroup"),
        isIceProperty = new Property<>(instance, 31, 28, int.class, "isIce"),
        isVisibleProperty = new Property<>(instance, 32, 27, boolean.class, "isVisible"),
        isLockProperty = new Property<>(instance, 33, 34, boolean.class, "isLock"),
        passwordProperty = new Property<>(instance, 34, 35, String.class, "password"),
        groupTypeProperty = new Property<>(instance, 35, 36, int.class, "groupType"),
        groupWallpaperProperty = new Property<>(instance, 36, 37, String.class, "groupWallpaper"),
        actionProperty = new Property<>(instance, 37, 41, String.class, "action"),
        shortcutIdProperty = new Property<>(instance, 38, 42, String.class, "shortcutId"),
        categoriesProperty = new Property<>(instance, 39, 43, String.class, "categories"),
        extraDataProperty = new Property<>(instance, 40, 33, String.class, "extraData"),
        intent2StringProperty = new Property<>(instance, 41, 32, String.class, "intent2String"),
        isGroupingProperty = new Property<>(instance, 42, 38, boolean.class, "isGrouping")
    };

    /**
     * Returns the same string as getEntityName().
     */
    @Override
    public String getDbName() {
        return "LaunchableInfo";
    }

    /**
     * Returns the shared factory rather than a new one, so every cursor for this entity is built
     * by the same Factory object.
     */
    @Override
    public io.objectbox.internal.CursorFactory<LaunchableInfo> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getEntityName() {
        return "LaunchableInfo";
    }

    /**
     * Returns the static array itself, not a copy, so a caller that writes into it changes the
     * definitions every other caller sees.
     */
    @Override
    public Property<LaunchableInfo>[] getAllProperties() {
        return properties;
    }

    /**
     * idProperty is ordinal 0 with id 1, and it is the only entry constructed with the id flag
     * set.
     */
    @Override
    public Property<LaunchableInfo> getIdProperty() {
        return idProperty;
    }

    /**
     * Entity id for LaunchableInfo. It differs from the 8 returned for GroupInfo and the 15
     * returned for ShortcutInfoWrapper, so each entity keeps its own id.
     */
    @Override
    public int getEntityId() {
        return 10;
    }

    @Override
    public Class<LaunchableInfo> getEntityClass() {
        return entityClass;
    }

    /**
     * Returns the same idGetter object on every call; it reads LaunchableInfo.id directly.
     */
    @Override
    public io.objectbox.internal.IdGetter<LaunchableInfo> getIdGetter() {
        return idGetter;
    }

    /** Property definitions, assigned while building {@link #properties}. */
    public static final Property<LaunchableInfo> idProperty;
    /**
     * Like idProperty above, each of these static finals gets its value inside the properties
     * initializer, and that is the only assignment the language allows.
     */
    public static final Property<LaunchableInfo> indexProperty;
    public static final Property<LaunchableInfo> identificationProperty;
    public static final Property<LaunchableInfo> launchClassNameProperty;
    public static final Property<LaunchableInfo> packageNameProperty;
    public static final Property<LaunchableInfo> launchableTypeProperty;
    public static final Property<LaunchableInfo> nameProperty;
    public static final Property<LaunchableInfo> replaceNameProperty;
    public static final Property<LaunchableInfo> iconProperty;
    public static final Property<LaunchableInfo> priorityProperty;
    public static final Property<LaunchableInfo> lastLaunchTimeProperty;
    public static final Property<LaunchableInfo> usagesProperty;
    public static final Property<LaunchableInfo> wasUsedProperty;
    public static final Property<LaunchableInfo> pinyinProperty;
    public static final Property<LaunchableInfo> alphabet4PinyinProperty;
    public static final Property<LaunchableInfo> statusProperty;
    public static final Property<LaunchableInfo> shareableProperty;
    public static final Property<LaunchableInfo> isShowNotifyProperty;
    public static final Property<LaunchableInfo> isShowOverlaysNotifyProperty;
    public static final Property<LaunchableInfo> serialNumberForUserProperty;
    public static final Property<LaunchableInfo> iconPathProperty;
    public static final Property<LaunchableInfo> replaceIconPathProperty;
    public static final Property<LaunchableInfo> colorPrimaryProperty;
    public static final Property<LaunchableInfo> colorDarkProperty;
    public static final Property<LaunchableInfo> colorLightProperty;
    public static final Property<LaunchableInfo> iconVersionProperty;
    public static final Property<LaunchableInfo> isUserModifiedProperty;
    public static final Property<LaunchableInfo> groupNameProperty;
    public static final Property<LaunchableInfo> isUserPickedColorProperty;
    public static final Property<LaunchableInfo> groupIndexProperty;
    public static final Property<LaunchableInfo> isGroupProperty;
    public static final Property<LaunchableInfo> isIceProperty;
    public static final Property<LaunchableInfo> isVisibleProperty;
    public static final Property<LaunchableInfo> isLockProperty;
    public static final Property<LaunchableInfo> passwordProperty;
    public static final Property<LaunchableInfo> groupTypeProperty;
    public static final Property<LaunchableInfo> groupWallpaperProperty;
    public static final Property<LaunchableInfo> actionProperty;
    public static final Property<LaunchableInfo> shortcutIdProperty;
    public static final Property<LaunchableInfo> categoriesProperty;
    public static final Property<LaunchableInfo> extraDataProperty;
    public static final Property<LaunchableInfo> intent2StringProperty;
    public static final Property<LaunchableInfo> isGroupingProperty;

    /** Reads the id of a LaunchableInfo. */
    static final class LaunchableInfoIdGetter implements io.objectbox.internal.IdGetter<LaunchableInfo> {
        @Override
        public long getId(LaunchableInfo object) {
            // Reads the field without a null check, so a null argument throws
            // NullPointerException.
            return object.id;
        }
    }

}
