package com.normevia.withu.launcher.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor writing "GroupInfo" entities to ObjectBox.
 */
public final class GroupInfoCursor extends Cursor<GroupInfo> {

    /**
     * These ids are copied once from GroupInfoEntityInfo when this class loads. That class's
     * static setup creates only the nested Factory, not this cursor, so every property field it
     * fills is already assigned when read here.
     */
    private static final GroupInfoEntityInfo.GroupInfoIdGetter idGetter = GroupInfoEntityInfo.idGetter;
    private static final int isLockPropertyId = GroupInfoEntityInfo.isLockProperty.id;
    private static final int isBiometricPropertyId = GroupInfoEntityInfo.isBiometricProperty.id;
    private static final int isVisiblePropertyId = GroupInfoEntityInfo.isVisibleProperty.id;
    private static final int passwordPropertyId = GroupInfoEntityInfo.passwordProperty.id;
    private static final int groupTypePropertyId = GroupInfoEntityInfo.groupTypeProperty.id;
    private static final int groupWallpaperPropertyId = GroupInfoEntityInfo.groupWallpaperProperty.id;
    private static final int identificationPropertyId = GroupInfoEntityInfo.identificationProperty.id;
    private static final int groupNamePropertyId = GroupInfoEntityInfo.groupNameProperty.id;
    private static final int groupIndexPropertyId = GroupInfoEntityInfo.groupIndexProperty.id;
    private static final int colorPrimaryPropertyId = GroupInfoEntityInfo.colorPrimaryProperty.id;
    private static final int groupBackgroundColorPropertyId = GroupInfoEntityInfo.groupBackgroundColorProperty.id;
    private static final int iconPathPropertyId = GroupInfoEntityInfo.iconPathProperty.id;
    private static final int replaceIconPathPropertyId = GroupInfoEntityInfo.replaceIconPathProperty.id;
    private static final int iconBackgroundPathPropertyId = GroupInfoEntityInfo.iconBackgroundPathProperty.id;
    private static final int isUserPickedColorPropertyId = GroupInfoEntityInfo.isUserPickedColorProperty.id;
    private static final int iconVersionPropertyId = GroupInfoEntityInfo.iconVersionProperty.id;
    private static final int isUserModifiedPropertyId = GroupInfoEntityInfo.isUserModifiedProperty.id;

    /**
     * Every cursor shares the single GroupInfoEntityInfo.instance as its metadata.
     * Factory.createCursor makes a new cursor on each call.
     */
    public GroupInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GroupInfoEntityInfo.instance, boxStore);
    }

    /** Returns the entity's id. */
    @Override
    public final long getId(GroupInfo entity) {
        return idGetter.getId(entity);
    }

    /** Writes all properties of the entity and stores the id the store assigns to it. */
    @Override
    public final long put(GroupInfo entity) {
        // The 17 non-id properties are 7 strings, 5 ints and 5 booleans, written over three
        // collect calls. A null string is sent with id 0 and stays absent.
        String password = entity.password;
        int idxPassword = password != null ? passwordPropertyId : 0;
        String groupWallpaper = entity.groupWallpaper;
        int idxGroupWallpaper = groupWallpaper != null ? groupWallpaperPropertyId : 0;
        String identification = entity.identification;
        int idxIdentification = identification != null ? identificationPropertyId : 0;
        String groupName = entity.groupName;
        int idxGroupName = groupName != null ? groupNamePropertyId : 0;
        // Flag 1 on this call starts a new put; the middle call passes 0 and the last passes 2.
        collect400000(cursor, 0,
                1, idxPassword, password, idxGroupWallpaper, groupWallpaper, idxIdentification, identification, idxGroupName, groupName);
        String iconPath = entity.iconPath;
        int idxIconPath = iconPath != null ? iconPathPropertyId : 0;
        String replaceIconPath = entity.replaceIconPath;
        int idxReplaceIconPath = replaceIconPath != null ? replaceIconPathPropertyId : 0;
        String iconBackgroundPath = entity.iconBackgroundPath;
        int idxIconBackgroundPath = iconBackgroundPath != null ? iconBackgroundPathPropertyId : 0;
        // Three ints go into the long slots, widened without loss; isLock travels as 1 or 0.
        collect313311(cursor, 0, 0,
                idxIconPath, iconPath, idxReplaceIconPath, replaceIconPath, idxIconBackgroundPath, iconBackgroundPath, 0, null,
                groupTypePropertyId, entity.groupType,
                groupIndexPropertyId, entity.groupIndex,
                colorPrimaryPropertyId, entity.colorPrimary,
                groupBackgroundColorPropertyId, entity.groupBackgroundColor,
                iconVersionPropertyId, entity.iconVersion,
                isLockPropertyId, entity.isLock ? 1 : 0, 0, 0.0f,
                0, 0);
        // This call must come last: flag 2 completes the put, and entity.id is passed as the key.
        // An id of 0 gets a newly assigned one, which is written back to the entity.
        long __assignedId = collect004000(cursor, entity.id, 2,
                isBiometricPropertyId, entity.isBiometric ? 1 : 0,
                isVisiblePropertyId, entity.isVisible ? 1 : 0,
                isUserPickedColorPropertyId, entity.isUserPickedColor ? 1 : 0,
                isUserModifiedPropertyId, entity.isUserModified ? 1 : 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    /** Creates cursors for GroupInfo. */
    static final class Factory implements io.objectbox.internal.CursorFactory<GroupInfo> {
        @Override
        public Cursor<GroupInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GroupInfoCursor(tx, cursor, boxStore);
        }
    }
}
