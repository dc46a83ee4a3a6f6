/*
 * Writes a ShortcutInfoWrapper into ObjectBox by pushing its fields through the base cursor's
 * native collect calls. When the class loads, property ids are copied once from
 * ShortcutInfoWrapperEntityInfo into static ints, and put uses them to label each value. put
 * spreads the 32 non-id properties over seven calls. Four calls carry four strings each and two
 * carry three long and three int slots each. The last call carries four booleans plus the key and
 * returns the id the store used. Factory is the cursorFactory held by
 * ShortcutInfoWrapperEntityInfo, so the store builds these cursors through it.
 */
package com.normevia.withu.launcher.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor writing "ShortcutInfoWrapper" entities to ObjectBox.
 */
public final class ShortcutInfoWrapperCursor extends Cursor<ShortcutInfoWrapper> {

    /**
     * This is the same getter object as ShortcutInfoWrapperEntityInfo.idGetter, so the cursor and
     * the metadata read the id the same way.
     */
    private static final ShortcutInfoWrapperEntityInfo.ShortcutInfoWrapperIdGetter idGetter = ShortcutInfoWrapperEntityInfo.idGetter;
    /**
     * Each value is the third Property constructor argument for that name. For example,
     * iconVersionPropertyId is 32 although iconVersion is the twelfth entry. Reading the first one
     * forces ShortcutInfoWrapperEntityInfo to initialise before this class finishes.
     */
    private static final int identificationPropertyId = ShortcutInfoWrapperEntityInfo.identificationProperty.id;
    private static final int indexPropertyId = ShortcutInfoWrapperEntityInfo.indexProperty.id;
    private static final int intentStrPropertyId = ShortcutInfoWrapperEntityInfo.intentStrProperty.id;
    private static final int isPinnedPropertyId = ShortcutInfoWrapperEntityInfo.isPinnedProperty.id;
    private static final int isDynamicPropertyId = ShortcutInfoWrapperEntityInfo.isDynamicProperty.id;
    private static final int rankPropertyId = ShortcutInfoWrapperEntityInfo.rankProperty.id;
    private static final int shortcutIdPropertyId = ShortcutInfoWrapperEntityInfo.shortcutIdProperty.id;
    private static final int enabledPropertyId = ShortcutInfoWrapperEntityInfo.enabledProperty.id;
    private static final int iconPathPropertyId = ShortcutInfoWrapperEntityInfo.iconPathProperty.id;
    private static final int replaceIconPathPropertyId = ShortcutInfoWrapperEntityInfo.replaceIconPathProperty.id;
    private static final int iconVersionPropertyId = ShortcutInfoWrapperEntityInfo.iconVersionProperty.id;
    private static final int isUserModifiedPropertyId = ShortcutInfoWrapperEntityInfo.isUserModifiedProperty.id;
    private static final int isUserPickedColorPropertyId = ShortcutInfoWrapperEntityInfo.isUserPickedColorProperty.id;
    private static final int shortLabelPropertyId = ShortcutInfoWrapperEntityInfo.shortLabelProperty.id;
    private static final int longLabelPropertyId = ShortcutInfoWrapperEntityInfo.longLabelProperty.id;
    private static final int disabledMessagePropertyId = ShortcutInfoWrapperEntityInfo.disabledMessageProperty.id;
    private static final int iconPropertyId = ShortcutInfoWrapperEntityInfo.iconProperty.id;
    private static final int targetPackagePropertyId = ShortcutInfoWrapperEntityInfo.targetPackageProperty.id;
    private static final int targetClassPropertyId = ShortcutInfoWrapperEntityInfo.targetClassProperty.id;
    private static final int categoriesStrPropertyId = ShortcutInfoWrapperEntityInfo.categoriesStrProperty.id;
    private static final int actionPropertyId = ShortcutInfoWrapperEntityInfo.actionProperty.id;
    private static final int extrasStrPropertyId = ShortcutInfoWrapperEntityInfo.extrasStrProperty.id;
    private static final int dataPropertyId = ShortcutInfoWrapperEntityInfo.dataProperty.id;
    private static final int isRootLaunchPropertyId = ShortcutInfoWrapperEntityInfo.isRootLaunchProperty.id;
    private static final int groupNamePropertyId = ShortcutInfoWrapperEntityInfo.groupNameProperty.id;
    private static final int serialNumberForUserPropertyId = ShortcutInfoWrapperEntityInfo.serialNumberForUserProperty.id;
    private static final int colorPrimaryPropertyId = ShortcutInfoWrapperEntityInfo.colorPrimaryProperty.id;
    private static final int lastLaunchTimePropertyId = ShortcutInfoWrapperEntityInfo.lastLaunchTimeProperty.id;
    private static final int usagesPropertyId = ShortcutInfoWrapperEntityInfo.usagesProperty.id;
    private static final int priorityPropertyId = ShortcutInfoWrapperEntityInfo.priorityProperty.id;
    private static final int isZShortcutPropertyId = ShortcutInfoWrapperEntityInfo.isZShortcutProperty.id;
    private static final int typePropertyId = ShortcutInfoWrapperEntityInfo.typeProperty.id;

    /**
     * Every cursor shares the single ShortcutInfoWrapperEntityInfo.instance as its metadata.
     * Factory.createCursor makes a new cursor on each call.
     */
    public ShortcutInfoWrapperCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ShortcutInfoWrapperEntityInfo.instance, boxStore);
    }

    /** Returns the entity's id. */
    @Override
    public final long getId(ShortcutInfoWrapper entity) {
        // Delegates to the shared id getter, which reads the entity's id field; after a put, that
        // field holds the id the store returned.
        return idGetter.getId(entity);
    }

    /** Writes all properties of the entity and stores the id the store assigns to it. */
    @Override
    public final long put(ShortcutInfoWrapper entity) {
        String identification = entity.getIdentification();
        // A null string is sent with property id 0, which makes the collector skip that slot, so a
        // null field leaves the property unwritten. The same test is repeated for all 16 string
        // properties.
        int idxIdentification = identification != null ? identificationPropertyId : 0;
        String intentStr = entity.intentStr;
        int idxIntentStr = intentStr != null ? intentStrPropertyId : 0;
        String shortcutId = entity.shortcutId;
        int idxShortcutId = shortcutId != null ? shortcutIdPropertyId : 0;
        // identification, iconPath and colorPrimary come through getter methods, while every other
        // value is read straight from a field, so whatever those getters do runs on each put.
        String iconPath = entity.getIconPath();
        int idxIconPath = iconPath != null ? iconPathPropertyId : 0;
        // Flag 1 opens the record and later calls pass 0 to add to it, so this call has to remain
        // the first one. Its key is 0 because only the final call supplies entity.id.
        collect400000(cursor, 0,
                1, idxIdentification, identification, idxIntentStr, intentStr, idxShortcutId, shortcutId, idxIconPath, iconPath);
        String replaceIconPath = entity.replaceIconPath;
        int idxReplaceIconPath = replaceIconPath != null ? replaceIconPathPropertyId : 0;
        String shortLabel = entity.shortLabel;
        int idxShortLabel = shortLabel != null ? shortLabelPropertyId : 0;
        String longLabel = entity.longLabel;
        int idxLongLabel = longLabel != null ? longLabelPropertyId : 0;
        String disabledMessage = entity.disabledMessage;
        int idxDisabledMessage = disabledMessage != null ? disabledMessagePropertyId : 0;
        // Middle calls use key 0 and flag 0; they only append values to the record opened by the
        // first call.
        collect400000(cursor, 0,
                0, idxReplaceIconPath, replaceIconPath, idxShortLabel, shortLabel, idxLongLabel, longLabel, idxDisabledMessage, disabledMessage);
        String targetPackage = entity.targetPackage;
        int idxTargetPackage = targetPackage != null ? targetPackagePropertyId : 0;
        String targetClass = entity.targetClass;
        int idxTargetClass = targetClass != null ? targetClassPropertyId : 0;
        String categoriesStr = entity.categoriesStr;
        int idxCategoriesStr = categoriesStr != null ? categoriesStrPropertyId : 0;
        String action = entity.action;
        int idxAction = action != null ? actionPropertyId : 0;
        collect400000(cursor, 0,
                0, idxTargetPackage, targetPackage, idxTargetClass, targetClass, idxCategoriesStr, categoriesStr, idxAction, action);
        String extrasStr = entity.extrasStr;
        int idxExtrasStr = extrasStr != null ? extrasStrPropertyId : 0;
        String data = entity.data;
        int idxData = data != null ? dataPropertyId : 0;
        String groupName = entity.groupName;
        int idxGroupName = groupName != null ? groupNamePropertyId : 0;
        String type = entity.type;
        int idxType = type != null ? typePropertyId : 0;
        collect400000(cursor, 0,
                0, idxExtrasStr, extrasStr, idxData, data, idxGroupName, groupName, idxType, type);
        // In collect313311, the three string slots and the byte-array slot are unused here (id 0,
        // null). Next come three long slots, three int slots and one float and one double slot.
        // Here the longs are serialNumberForUser, lastLaunchTime and usages, the ints are index,
        // rank and iconVersion, and the float and double slots are unused.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                serialNumberForUserPropertyId, entity.serialNumberForUser,
                lastLaunchTimePropertyId, entity.lastLaunchTime,
                usagesPropertyId, entity.usages,
                indexPropertyId, entity.index,
                rankPropertyId, entity.rank,
                iconVersionPropertyId, entity.iconVersion, 0, 0.0f,
                0, 0);
        // The int properties icon, colorPrimary and priority fill the long slots, and the booleans
        // fill the int slots as 1 or 0. For example, isPinned true and enabled false send 1 and 0.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                iconPropertyId, entity.icon,
                colorPrimaryPropertyId, entity.getColorPrimary(),
                priorityPropertyId, entity.priority,
                isPinnedPropertyId, entity.isPinned ? 1 : 0,
                isDynamicPropertyId, entity.isDynamic ? 1 : 0,
                enabledPropertyId, entity.enabled ? 1 : 0, 0, 0.0f,
                0, 0);
        // Flag 2 completes the record with entity.id as key, and the four long slots carry the
        // remaining booleans as 1 or 0. For an entity whose id is 0, the store assigns a fresh id;
        // a nonzero id such as 7 writes record 7 and returns 7.
        long __assignedId = collect004000(cursor, entity.id, 2,
                isUserModifiedPropertyId, entity.isUserModified ? 1 : 0,
                isUserPickedColorPropertyId, entity.isUserPickedColor ? 1 : 0,
                isRootLaunchPropertyId, entity.isRootLaunch ? 1 : 0,
                isZShortcutPropertyId, entity.isZShortcut ? 1 : 0);
        // Writing the id back means a second put of the same object, say with assigned id 12,
        // updates record 12 instead of adding a new one.
        entity.id = __assignedId;
        return __assignedId;
    }

    /** Creates cursors for ShortcutInfoWrapper. */
    static final class Factory implements io.objectbox.internal.CursorFactory<ShortcutInfoWrapper> {
        @Override
        public Cursor<ShortcutInfoWrapper> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Each call wraps the given transaction and native cursor handle in a new
            // ShortcutInfoWrapperCursor.
            return new ShortcutInfoWrapperCursor(tx, cursor, boxStore);
        }
    }
}
