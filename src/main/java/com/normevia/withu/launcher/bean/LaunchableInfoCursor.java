package com.normevia.withu.launcher.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor writing "LaunchableInfo" entities to ObjectBox.
 */
public final class LaunchableInfoCursor extends Cursor<LaunchableInfo> {

    /**
     * These ids are copied once from LaunchableInfoEntityInfo when this class loads. That class's
     * static setup creates only the nested Factory, not this cursor, so every property field it
     * fills is already assigned when read here.
     */
    private static final LaunchableInfoEntityInfo.LaunchableInfoIdGetter idGetter = LaunchableInfoEntityInfo.idGetter;
    private static final int indexPropertyId = LaunchableInfoEntityInfo.indexProperty.id;
    private static final int identificationPropertyId = LaunchableInfoEntityInfo.identificationProperty.id;
    private static final int launchClassNamePropertyId = LaunchableInfoEntityInfo.launchClassNameProperty.id;
    private static final int packageNamePropertyId = LaunchableInfoEntityInfo.packageNameProperty.id;
    private static final int launchableTypePropertyId = LaunchableInfoEntityInfo.launchableTypeProperty.id;
    private static final int namePropertyId = LaunchableInfoEntityInfo.nameProperty.id;
    private static final int replaceNamePropertyId = LaunchableInfoEntityInfo.replaceNameProperty.id;
    private static final int iconPropertyId = LaunchableInfoEntityInfo.iconProperty.id;
    private static final int priorityPropertyId = LaunchableInfoEntityInfo.priorityProperty.id;
    private static final int lastLaunchTimePropertyId = LaunchableInfoEntityInfo.lastLaunchTimeProperty.id;
    private static final int usagesPropertyId = LaunchableInfoEntityInfo.usagesProperty.id;
    private static final int wasUsedPropertyId = LaunchableInfoEntityInfo.wasUsedProperty.id;
    private static final int pinyinPropertyId = LaunchableInfoEntityInfo.pinyinProperty.id;
    private static final int alphabet4PinyinPropertyId = LaunchableInfoEntityInfo.alphabet4PinyinProperty.id;
    private static final int statusPropertyId = LaunchableInfoEntityInfo.statusProperty.id;
    private static final int shareablePropertyId = LaunchableInfoEntityInfo.shareableProperty.id;
    private static final int isShowNotifyPropertyId = LaunchableInfoEntityInfo.isShowNotifyProperty.id;
    private static final int isShowOverlaysNotifyPropertyId = LaunchableInfoEntityInfo.isShowOverlaysNotifyProperty.id;
    private static final int serialNumberForUserPropertyId = LaunchableInfoEntityInfo.serialNumberForUserProperty.id;
    private static final int iconPathPropertyId = LaunchableInfoEntityInfo.iconPathProperty.id;
    private static final int replaceIconPathPropertyId = LaunchableInfoEntityInfo.replaceIconPathProperty.id;
    private static final int colorPrimaryPropertyId = LaunchableInfoEntityInfo.colorPrimaryProperty.id;
    private static final int colorDarkPropertyId = LaunchableInfoEntityInfo.colorDarkProperty.id;
    private static final int colorLightPropertyId = LaunchableInfoEntityInfo.colorLightProperty.id;
    private static final int iconVersionPropertyId = LaunchableInfoEntityInfo.iconVersionProperty.id;
    private static final int isUserModifiedPropertyId = LaunchableInfoEntityInfo.isUserModifiedProperty.id;
    private static final int groupNamePropertyId = LaunchableInfoEntityInfo.groupNameProperty.id;
    private static final int isUserPickedColorPropertyId = LaunchableInfoEntityInfo.isUserPickedColorProperty.id;
    private static final int groupIndexPropertyId = LaunchableInfoEntityInfo.groupIndexProperty.id;
    private static final int isGroupPropertyId = LaunchableInfoEntityInfo.isGroupProperty.id;
    private static final int isIcePropertyId = LaunchableInfoEntityInfo.isIceProperty.id;
    private static final int isVisiblePropertyId = LaunchableInfoEntityInfo.isVisibleProperty.id;
    private static final int isLockPropertyId = LaunchableInfoEntityInfo.isLockProperty.id;
    private static final int passwordPropertyId = LaunchableInfoEntityInfo.passwordProperty.id;
    private static final int groupTypePropertyId = LaunchableInfoEntityInfo.groupTypeProperty.id;
    private static final int groupWallpaperPropertyId = LaunchableInfoEntityInfo.groupWallpaperProperty.id;
    private static final int actionPropertyId = LaunchableInfoEntityInfo.actionProperty.id;
    private static final int shortcutIdPropertyId = LaunchableInfoEntityInfo.shortcutIdProperty.id;
    private static final int categoriesPropertyId = LaunchableInfoEntityInfo.categoriesProperty.id;
    private static final int extraDataPropertyId = LaunchableInfoEntityInfo.extraDataProperty.id;
    private static final int intent2StringPropertyId = LaunchableInfoEntityInfo.intent2StringProperty.id;
    private static final int isGroupingPropertyId = LaunchableInfoEntityInfo.isGroupingProperty.id;

    /**
     * Every cursor shares the single LaunchableInfoEntityInfo.instance as its metadata.
     * Factory.createCursor makes a new cursor on each call.
     */
    public LaunchableInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, LaunchableInfoEntityInfo.instance, boxStore);
    }

    /** Returns the entity's id. */
    @Override
    public final long getId(LaunchableInfo entity) {
        return idGetter.getId(entity);
    }

    /** Writes all properties of the entity and stores the id the store assigns to it. */
    @Override
    public final long put(LaunchableInfo entity) {
        // The 42 non-id properties are 17 strings, 3 longs, 12 ints and 10 booleans, written over
        // nine collect calls. Fields are read directly (not through the lazy getters), so what is
        // stored is what the object holds. A null string is sent with id 0 and stays absent.
        String identification = entity.identification;
        int idxIdentification = identification != null ? identificationPropertyId : 0;
        String launchClassName = entity.launchClassName;
        int idxLaunchClassName = launchClassName != null ? launchClassNamePropertyId : 0;
        String packageName = entity.packageName;
        int idxPackageName = packageName != null ? packageNamePropertyId : 0;
        String name = entity.name;
        int idxName = name != null ? namePropertyId : 0;
        // Flag 1 on this call starts a new put; the middle calls pass 0 and the last passes 2.
        collect400000(cursor, 0,
                1, idxIdentification, identification, idxLaunchClassName, launchClassName, idxPackageName, packageName, idxName, name);
        String replaceName = entity.replaceName;
        int idxReplaceName = replaceName != null ? replaceNamePropertyId : 0;
        String pinyin = entity.pinyin;
        int idxPinyin = pinyin != null ? pinyinPropertyId : 0;
        String alphabet4Pinyin = entity.alphabet4Pinyin;
        int idxAlphabet4Pinyin = alphabet4Pinyin != null ? alphabet4PinyinPropertyId : 0;
        String iconPath = entity.iconPath;
        int idxIconPath = iconPath != null ? iconPathPropertyId : 0;
        collect400000(cursor, 0,
                0, idxReplaceName, replaceName, idxPinyin, pinyin, idxAlphabet4Pinyin, alphabet4Pinyin, idxIconPath, iconPath);
        String replaceIconPath = entity.replaceIconPath;
        int idxReplaceIconPath = replaceIconPath != null ? replaceIconPathPropertyId : 0;
        String groupName = entity.groupName;
        int idxGroupName = groupName != null ? groupNamePropertyId : 0;
        String password = entity.password;
        int idxPassword = password != null ? passwordPropertyId : 0;
        String groupWallpaper = entity.groupWallpaper;
        int idxGroupWallpaper = groupWallpaper != null ? groupWallpaperPropertyId : 0;
        collect400000(cursor, 0,
                0, idxReplaceIconPath, replaceIconPath, idxGroupName, groupName, idxPassword, password, idxGroupWallpaper, groupWallpaper);
        String action = entity.action;
        int idxAction = action != null ? actionPropertyId : 0;
        String shortcutId = entity.shortcutId;
        int idxShortcutId = shortcutId != null ? shortcutIdPropertyId : 0;
        String categories = entity.categories;
        int idxCategories = categories != null ? categoriesPropertyId : 0;
        String extraData = entity.extraData;
        int idxExtraData = extraData != null ? extraDataPropertyId : 0;
        collect400000(cursor, 0,
                0, idxAction, action, idxShortcutId, shortcutId, idxCategories, categories, idxExtraData, extraData);
        String intent2String = entity.intent2String;
        int idxIntent2String = intent2String != null ? intent2StringPropertyId : 0;
        // The last string goes into a mixed call with the three longs and three ints; the other
        // string, byte-array, float and double slots are unused.
        collect313311(cursor, 0, 0,
                idxIntent2String, intent2String, 0, null, 0, null, 0, null,
                lastLaunchTimePropertyId, entity.lastLaunchTime,
                usagesPropertyId, entity.usages,
                serialNumberForUserPropertyId, entity.serialNumberForUser,
                indexPropertyId, entity.index,
                launchableTypePropertyId, entity.launchableType,
                iconPropertyId, entity.icon, 0, 0.0f,
                0, 0);
        // Ints placed in long slots are widened without loss; booleans travel as 1 or 0.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                priorityPropertyId, entity.priority,
                statusPropertyId, entity.status,
                colorPrimaryPropertyId, entity.colorPrimary,
                colorDarkPropertyId, entity.colorDark,
                colorLightPropertyId, entity.colorLight,
                iconVersionPropertyId, entity.iconVersion, 0, 0.0f,
                0, 0);
        // isIce is an int property, not a boolean.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                groupIndexPropertyId, entity.groupIndex,
                isIcePropertyId, entity.isIce,
                groupTypePropertyId, entity.groupType,
                wasUsedPropertyId, entity.wasUsed ? 1 : 0,
                shareablePropertyId, entity.shareable ? 1 : 0,
                isShowNotifyPropertyId, entity.isShowNotify ? 1 : 0, 0, 0.0f,
                0, 0);
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                isShowOverlaysNotifyPropertyId, entity.isShowOverlaysNotify ? 1 : 0,
                isUserModifiedPropertyId, entity.isUserModified ? 1 : 0,
                isUserPickedColorPropertyId, entity.isUserPickedColor ? 1 : 0,
                isGroupPropertyId, entity.isGroup ? 1 : 0,
                isVisiblePropertyId, entity.isVisible ? 1 : 0,
                isLockPropertyId, entity.isLock ? 1 : 0, 0, 0.0f,
                0, 0);
        // This call must come last: flag 2 completes the put, and entity.id is passed as the key.
        // An id of 0 gets a newly assigned one, which is written back to the entity so a later
        // put of the same object updates this record.
        long __assignedId = collect004000(cursor, entity.id, 2,
                isGroupingPropertyId, entity.isGrouping ? 1 : 0,
                0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    /** Creates cursors for LaunchableInfo. */
    static final class Factory implements io.objectbox.internal.CursorFactory<LaunchableInfo> {
        @Override
        public Cursor<LaunchableInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new LaunchableInfoCursor(tx, cursor, boxStore);
        }
    }
}
