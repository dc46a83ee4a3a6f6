/*
 * Describes how GroupInfo objects map to ObjectBox: the entity name, its fixed entity id and 18
 * property definitions with their ordinals and property ids. It also holds the factory that builds
 * GroupInfoCursor for writes and the getter that reads the id field. All of it lives in static
 * fields built once when the class loads, and the single instance is handed to each Property as
 * its owning entity.
 */
package com.normevia.withu.launcher.bean;

import io.objectbox.Property;

/**
 * Entity metadata for "GroupInfo": its properties, cursor factory and id getter.
 */
public final class GroupInfoEntityInfo implements io.objectbox.EntityInfo<GroupInfo> {

    public static final Class<GroupInfo> entityClass = GroupInfo.class;
    public static final io.objectbox.internal.CursorFactory<GroupInfo> cursorFactory = new GroupInfoCursor.Factory();
    static final GroupInfoIdGetter idGetter = new GroupInfoIdGetter();
    /**
     * instance has to be assigned before the properties array below. Static fields initialise in
     * text order and each Property receives instance as its owner, so moving this line below the
     * array would give every Property a null owner.
     */
    public static final GroupInfoEntityInfo instance = new GroupInfoEntityInfo();

    /**
     * The second argument is the ordinal, 0 to 17 in array order. The third is the property id,
     * which does not follow the ordinal: isBiometric at ordinal 2 has id 20, identification at
     * ordinal 7 has id 19, and ids 9 and 14 do not occur. Only the id entry is built with the id
     * flag set to true and the column name "id".
     */
    public static final Property<GroupInfo>[] properties = new Property[] {
        idProperty = new Property<>(instance, 0, 1, long.class, "id", true, "id"),
        isLockProperty = new Property<>(instance, 1, 2, boolean.class, "isLock"),
        isBiometricProperty = new Property<>(instance, 2, 20, boolean.class, "isBiometric"),
        isVisibleProperty = new Property<>(instance, 3, 3, boolean.class, "isVisible"),
        passwordProperty = new Property<>(instance, 4, 4, String.class, "password"),
        groupTypeProperty = new Property<>(instance, 5, 5, int.class, "groupType"),
        groupWallpaperProperty = new Property<>(instance, 6, 6, String.class, "groupWallpaper"),
        identificationProperty = new Property<>(instance, 7, 19, String.class, "identification"),
        groupNameProperty = new Property<>(instance, 8, 7, String.class, "groupName"),
        groupIndexProperty = new Property<>(instance, 9, 8, int.class, "groupIndex"),
        colorPrimaryProperty = new Property<>(instance, 10, 11, int.class, "colorPrimary"),
        groupBackgroundColorProperty = new Property<>(instance, 11, 10, int.class, "groupBackgroundColor"),
        iconPathProperty = new Property<>(instance, 12, 12, String.class, "iconPath"),
        replaceIconPathProperty = new Property<>(instance, 13, 17, String.class, "replaceIconPath"),
        iconBackgroundPathProperty = new Property<>(instance, 14, 13, String.class, "iconBackgroundPath"),
        isUserPickedColorProperty = new Property<>(instance, 15, 16, boolean.class, "isUserPickedColor"),
        iconVersionProperty = new Property<>(instance, 16, 15, int.class, "iconVersion"),
        isUserModifiedProperty = new Property<>(instance, 17, 18, boolean.class, "isUserModified")
    };

    /**
     * Returns the same string as getEntityName().
     */
    @Override
    public String getDbName() {
        return "GroupInfo";
    }

    /**
     * Returns the shared GroupInfoCursor.Factory created once above, so ObjectBox builds every
     * cursor for this entity through that one object.
     */
    @Override
    public io.objectbox.internal.CursorFactory<GroupInfo> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getEntityName() {
        return "GroupInfo";
    }

    @Override
    public Property<GroupInfo>[] getAllProperties() {
        return properties;
    }

    @Override
    public Property<GroupInfo> getIdProperty() {
        return idProperty;
    }

    /**
     * Entity id of GroupInfo in the model; it is separate from the property ids listed in the
     * array.
     */
    @Override
    public int getEntityId() {
        return 8;
    }

    @Override
    public Class<GroupInfo> getEntityClass() {
        return entityClass;
    }

    @Override
    public io.objectbox.internal.IdGetter<GroupInfo> getIdGetter() {
        return idGetter;
    }

    /** Property definitions, assigned while building {@link #properties}. */
    public static final Property<GroupInfo> idProperty;
    /**
     * Each of these static finals gets its only value inside the properties initializer, and the
     * language allows no second assignment.
     */
    public static final Property<GroupInfo> isLockProperty;
    public static final Property<GroupInfo> isBiometricProperty;
    public static final Property<GroupInfo> isVisibleProperty;
    public static final Property<GroupInfo> passwordProperty;
    public static final Property<GroupInfo> groupTypeProperty;
    public static final Property<GroupInfo> groupWallpaperProperty;
    public static final Property<GroupInfo> identificationProperty;
    public static final Property<GroupInfo> groupNameProperty;
    public static final Property<GroupInfo> groupIndexProperty;
    public static final Property<GroupInfo> colorPrimaryProperty;
    public static final Property<GroupInfo> groupBackgroundColorProperty;
    public static final Property<GroupInfo> iconPathProperty;
    public static final Property<GroupInfo> replaceIconPathProperty;
    public static final Property<GroupInfo> iconBackgroundPathProperty;
    public static final Property<GroupInfo> isUserPickedColorProperty;
    public static final Property<GroupInfo> iconVersionProperty;
    public static final Property<GroupInfo> isUserModifiedProperty;

    /** Reads the id of a GroupInfo. */
    static final class GroupInfoIdGetter implements io.objectbox.internal.IdGetter<GroupInfo> {
        @Override
        public long getId(GroupInfo object) {
            // Reads the field directly with no null check, so passing null throws
            // NullPointerException.
            return object.id;
        }
    }

}
