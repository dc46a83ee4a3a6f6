/*
 * Describes how ShortcutInfoWrapper objects map to ObjectBox: the entity name, its fixed entity
 * id, 33 property definitions, the ShortcutInfoWrapperCursor factory and the id getter. The cursor
 * reads its property ids and its idGetter from the static fields here, so this class is
 * initialised before any cursor writes, and both sides agree on every id. The single instance is
 * created before the property array so each Property can name it as owner.
 */
package com.normevia.withu.launcher.bean;

import io.objectbox.Property;

/**
 * Entity metadata for "ShortcutInfoWrapper": its properties, cursor factory and id getter.
 */
public final class ShortcutInfoWrapperEntityInfo implements io.objectbox.EntityInfo<ShortcutInfoWrapper> {

    public static final Class<ShortcutInfoWrapper> entityClass = ShortcutInfoWrapper.class;
    /**
     * Holding ShortcutInfoWrapperCursor.Factory here, and returning it from getCursorFactory, is
     * how ObjectBox reaches the cursor's put for this entity.
     */
    public static final io.objectbox.internal.CursorFactory<ShortcutInfoWrapper> cursorFactory = new ShortcutInfoWrapperCursor.Factory();
    /**
     * ShortcutInfoWrapperCursor copies this same object into its own idGetter field, so the
     * cursor's getId and this getter always agree.
     */
    static final ShortcutInfoWrapperIdGetter idGetter = new ShortcutInfoWrapperIdGetter();
    /**
     * Declared ahead of the properties array because static initialisers run in text order. Each
     * Property receives instance, which would be null if this line moved below the array.
     */
    public static final ShortcutInfoWrapperEntityInfo instance = new ShortcutInfoWrapperEntityInfo();

    /**
     * ShortcutInfoWrapperCursor copies each definition's id field into its own static ids and
     * writes with those values. Editing an entry here therefore changes what that cursor writes.
     * The second argument runs 0 to 32 in array order. The third runs 1 to 11, then 32, 31 and 33,
     * then 13 to 30, and ends with 34 for type, with 12 absent. Each value stays tied to its name,
     * not its position.
     */
    public static final Property<ShortcutInfoWrapper>[] properties = new Property[] {
        idProperty = new Property<>(instance, 0, 1, long.class, "id", true, "id"),
        identificationProperty = new Property<>(instance, 1, 2, String.class, "identification"),
        indexProperty = new Property<>(instance, 2, 3, int.class, "index"),
        intentStrProperty = new Property<>(instance, 3, 4, String.class, "intentStr"),
        isPinnedProperty = new Property<>(instance, 4, 5, boolean.class, "isPinned"),
        isDynamicProperty = new Property<>(instance, 5, 6, boolean.class, "isDynamic"),
        rankProperty = new Property<>(instance, 6, 7, int.class, "rank"),
        shortcutIdProperty = new Property<>(instance, 7, 8, String.class, "shortcutId"),
        enabledProperty = new Property<>(instance, 8, 9, boolean.class, "enabled"),
        iconPathProperty = new Property<>(instance, 9, 10, String.class, "iconPath"),
        replaceIconPathProperty = new Property<>(instance, 10, 11, String.class, "replaceIconPath"),
        iconVersionProperty = new Property<>(instance, 11, 32, int.class, "iconVersion"),
        isUserModifiedProperty = new Property<>(instance, 12, 31, boolean.class, "isUserModified"),
        isUserPickedColorProperty = new Property<>(instance, 13, 33, boolean.class, "isUserPickedColor"),
        shortLabelProperty = new Property<>(instance, 14, 13, String.class, "shortLabel"),
        longLabelProperty = new Property<>(instance, 15, 14, String.class, "longLabel"),
        disabledMessageProperty = new Property<>(instance, 16, 15, String.class, "disabledMessage"),
        iconProperty = new Property<>(instance, 17, 16, int.class, "icon"),
        targetPackageProperty = new Property<>(instance, 18, 17, String.class, "targetPackage"),
        targetClassProperty = new Property<>(instance, 19, 18, String.class, "targetClass"),
        categoriesStrProperty = new Property<>(instance, 20, 19, String.class, "categoriesStr"),
        actionProperty = new Property<>(instance, 21, 20, String.class, "action"),
        extrasStrProperty = new Property<>(instance, 22, 21, String.class, "extrasStr"),
        dataProperty = new Property<>(instance, 23, 22, String.class, "data"),
        isRootLaunchProperty = new Property<>(instance, 24, 23, boolean.class, "isRootLaunch"),
        groupNameProperty = new Property<>(instance, 25, 24, String.class, "groupName"),
        serialNumberForUserProperty = new Property<>(instance, 26, 25, long.class, "serialNumberForUser"),
        colorPrimaryProperty = new Property<>(instance, 27, 26, int.class, "colorPrimary"),
        lastLaunchTimeProperty = new Property<>(instance, 28, 27, long.class, "lastLaunchTime"),
        usagesProperty = new Property<>(instance, 29, 28, long.class, "usages"),
        priorityProperty = new Property<>(instance, 30, 29, int.class, "priority"),
        isZShortcutProperty = new Property<>(instance, 31, 30, boolean.class, "isZShortcut"),
        typeProperty = new Property<>(instance, 32, 34, String.class, "type")
    };

    /**
     * Returns the same string as getEntityName().
     */
    @Override
    public String getDbName() {
        return "ShortcutInfoWrapper";
    }

    /**
     * Returns the single Factory, whose createCursor builds a new ShortcutInfoWrapperCursor on
     * every call.
     */
    @Override
    public io.objectbox.internal.CursorFactory<ShortcutInfoWrapper> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public String getEntityName() {
        return "ShortcutInfoWrapper";
    }

    /**
     * Returns the static array itself rather than a copy, with entries in ordinal order 0 to 32.
     */
    @Override
    public Property<ShortcutInfoWrapper>[] getAllProperties() {
        return properties;
    }

    /**
     * idProperty, ordinal 0 with id 1, is the only definition built with the id flag set and the
     * column name "id".
     */
    @Override
    public Property<ShortcutInfoWrapper> getIdProperty() {
        return idProperty;
    }

    /**
     * Entity id for ShortcutInfoWrapper in the model; it is kept apart from the property ids 1 to
     * 34 used by its properties.
     */
    @Override
    public int getEntityId() {
        return 15;
    }

    @Override
    public Class<ShortcutInfoWrapper> getEntityClass() {
        return entityClass;
    }

    /**
     * Returns the same ShortcutInfoWrapperIdGetter object that the cursor uses in its getId.
     */
    @Override
    public io.objectbox.internal.IdGetter<ShortcutInfoWrapper> getIdGetter() {
        return idGetter;
    }

    /** Property definitions, assigned while building {@link #properties}. */
    public static final Property<ShortcutInfoWrapper> idProperty;
    /**
     * Each field below is assigned once, inside the properties initializer, and the cursor reads
     * its id during its own class initialisation. Because the cursor refers to these exact names,
     * renaming one means changing the cursor too.
     */
    public static final Property<ShortcutInfoWrapper> identificationProperty;
    public static final Property<ShortcutInfoWrapper> indexProperty;
    public static final Property<ShortcutInfoWrapper> intentStrProperty;
    public static final Property<ShortcutInfoWrapper> isPinnedProperty;
    public static final Property<ShortcutInfoWrapper> isDynamicProperty;
    public static final Property<ShortcutInfoWrapper> rankProperty;
    public static final Property<ShortcutInfoWrapper> shortcutIdProperty;
    public static final Property<ShortcutInfoWrapper> enabledProperty;
    public static final Property<ShortcutInfoWrapper> iconPathProperty;
    public static final Property<ShortcutInfoWrapper> replaceIconPathProperty;
    public static final Property<ShortcutInfoWrapper> iconVersionProperty;
    public static final Property<ShortcutInfoWrapper> isUserModifiedProperty;
    public static final Property<ShortcutInfoWrapper> isUserPickedColorProperty;
    public static final Property<ShortcutInfoWrapper> shortLabelProperty;
    public static final Property<ShortcutInfoWrapper> longLabelProperty;
    public static final Property<ShortcutInfoWrapper> disabledMessageProperty;
    public static final Property<ShortcutInfoWrapper> iconProperty;
    public static final Property<ShortcutInfoWrapper> targetPackageProperty;
    public static final Property<ShortcutInfoWrapper> targetClassProperty;
    public static final Property<ShortcutInfoWrapper> categoriesStrProperty;
    public static final Property<ShortcutInfoWrapper> actionProperty;
    public static final Property<ShortcutInfoWrapper> extrasStrProperty;
    public static final Property<ShortcutInfoWrapper> dataProperty;
    public static final Property<ShortcutInfoWrapper> isRootLaunchProperty;
    public static final Property<ShortcutInfoWrapper> groupNameProperty;
    public static final Property<ShortcutInfoWrapper> serialNumberForUserProperty;
    public static final Property<ShortcutInfoWrapper> colorPrimaryProperty;
    public static final Property<ShortcutInfoWrapper> lastLaunchTimeProperty;
    public static final Property<ShortcutInfoWrapper> usagesProperty;
    public static final Property<ShortcutInfoWrapper> priorityProperty;
    public static final Property<ShortcutInfoWrapper> isZShortcutProperty;
    /**
     * type is the last definition, at ordinal 32 with id 34. The cursor writes it in its fourth
     * string call together with extrasStr, data and groupName.
     */
    public static final Property<ShortcutInfoWrapper> typeProperty;

    /** Reads the id of a ShortcutInfoWrapper. */
    static final class ShortcutInfoWrapperIdGetter implements io.objectbox.internal.IdGetter<ShortcutInfoWrapper> {
        @Override
        public long getId(ShortcutInfoWrapper object) {
            // The field is read directly, so a null object throws NullPointerException.
            // ShortcutInfoWrapperCursor.getId depends on this getter.
            return object.id;
        }
    }

}
