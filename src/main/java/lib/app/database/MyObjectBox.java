/*
 * Describes every entity the app stores in ObjectBox and puts that model into a store builder.
 * builder() turns the model from getModel into a BoxStoreBuilder, then registers each entity's
 * EntityInfo so the store can pair each Java class with the model entry of the same entity id (for
 * KeyValueEntry, the 17 that KeyValueEntry_ declares). getModel sets the highest entity, index and
 * relation ids, then builds one entity at a time, each closed by entityDone before the next entity
 * call.
 */
package lib.app.database;

import com.normevia.withu.launcher.bean.GroupInfoEntityInfo;
import com.normevia.withu.launcher.bean.LaunchableInfoEntityInfo;
import com.normevia.withu.launcher.bean.ShortcutInfoWrapperEntityInfo;
import com.normevia.withu.launcherwidget.bean.AppWidgetProviderInfoWrapper_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

import lib.app.core.storage.local.kv.KeyValueEntry_;

/**
 * The app's ObjectBox model (ObjectBox's generated form): every entity with its id, uid and
 * properties, matching the ids its EntityInfo declares. {@link #builder()} starts the store.
 */
public class MyObjectBox {

    /**
     * A store builder with the model and every entity registered; the caller adds the Android
     * context (or a directory) and builds it.
     */
    public static BoxStoreBuilder builder() {
        // The model bytes come first; each entity registered below must have an entity with the
        // same name and id in them.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // These three EntityInfo singletons are named instance, unlike the __INSTANCE of the other
        // two; each must describe the entity of the same name in getModel.
        builder.entity(GroupInfoEntityInfo.instance);
        builder.entity(LaunchableInfoEntityInfo.instance);
        builder.entity(ShortcutInfoWrapperEntityInfo.instance);
        builder.entity(AppWidgetProviderInfoWrapper_.__INSTANCE);
        // KeyValueEntry_.__INSTANCE holds entity id 17 and property ids 1 to 3, the same as the
        // KeyValueEntry block at the end of getModel.
        builder.entity(KeyValueEntry_.__INSTANCE);
        return builder;
    }

    /**
     * Entity and property ids are the ones the EntityInfo classes declare (the gaps are ids not
     * in use); uids are fixed and unique, so an existing database keeps matching. Entities are
     * read back through their no-arg constructor, then their fields are set.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The highest entity id in use, with that entity's uid: 17 and its uid are exactly the id
        // set on KeyValueEntry below, so a new entity would take 18 and this call would move to
        // it.
        modelBuilder.lastEntityId(17, 6401966104125246557L);
        // Only one index exists, the hash index on KeyValueEntry.key, whose indexId(1, ...)
        // repeats this id and uid.
        modelBuilder.lastIndexId(1, 8707080817555995624L);
        // No entity declares a relation, so the last relation id is 0 with uid 0.
        modelBuilder.lastRelationId(0, 0L);

        EntityBuilder entityBuilder;

        // The entity ids in use are 8, 10, 15, 16 and 17, in the order the entities are built
        // here.
        entityBuilder = modelBuilder.entity("GroupInfo");
        // GroupInfo uses property ids 1 to 20 except 9 and 14; lastPropertyId(20, ...) repeats the
        // id and uid of isBiometric, its highest.
        entityBuilder.id(8, 7553507098585928485L).lastPropertyId(20, 7983588835124309417L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // Every entity's id property is a Long flagged ID; as with KeyValueEntry.id, it is 0 until
        // the store assigns one on put.
        entityBuilder.property("id", PropertyType.Long).id(1, 7725358825382495736L)
                .flags(PropertyFlags.ID);
        // Each Bool, Int and Long property other than the id carries NOT_NULL and no String does,
        // so only strings can be stored absent, the way KeyValueEntryCursor.put leaves out a null
        // key or value.
        entityBuilder.property("isLock", PropertyType.Bool).id(2, 7459671235719589202L)
                .flags(PropertyFlags.NOT_NULL);
        // Listed between isLock and isVisible but holding id 20: a property is identified by its
        // id and uid, not by where it is listed.
        entityBuilder.property("isBiometric", PropertyType.Bool).id(20, 7983588835124309417L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isVisible", PropertyType.Bool).id(3, 6983885102923041804L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("password", PropertyType.String).id(4, 8013316712033215309L);
        entityBuilder.property("groupType", PropertyType.Int).id(5, 4769778865472802509L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("groupWallpaper", PropertyType.String).id(6, 6465640547167649506L);
        entityBuilder.property("identification", PropertyType.String).id(19, 7418037237596641846L);
        entityBuilder.property("groupName", PropertyType.String).id(7, 5481407794407684823L);
        entityBuilder.property("groupIndex", PropertyType.Int).id(8, 7973436077787560320L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("colorPrimary", PropertyType.Int).id(11, 8366038702988242705L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("groupBackgroundColor", PropertyType.Int).id(10, 6907145164057095462L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("iconPath", PropertyType.String).id(12, 6298369571487776706L);
        entityBuilder.property("replaceIconPath", PropertyType.String).id(17, 5388134873117172577L);
        entityBuilder.property("iconBackgroundPath", PropertyType.String).id(13, 5762525710216486113L);
        entityBuilder.property("isUserPickedColor", PropertyType.Bool).id(16, 6483768684139563988L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("iconVersion", PropertyType.Int).id(15, 4642360564589458102L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isUserModified", PropertyType.Bool).id(18, 7377357001977970744L)
                .flags(PropertyFlags.NOT_NULL);
        // entityDone closes GroupInfo; the next modelBuilder.entity call starts a new block, so
        // each entity's properties must sit between its entity and entityDone calls.
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("LaunchableInfo");
        // LaunchableInfo's ids run from 1 to 47 with 12, 26, 39 and 40 unused; the highest, 47,
        // belongs to isUserPickedColor, whose id and uid lastPropertyId repeats.
        entityBuilder.id(10, 7608922436063776538L).lastPropertyId(47, 7281574073434817715L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 8306577777151327481L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("index", PropertyType.Int).id(2, 7546942363919820996L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("identification", PropertyType.String).id(3, 8875548615696209360L);
        entityBuilder.property("launchClassName", PropertyType.String).id(4, 6318204861421624996L);
        entityBuilder.property("packageName", PropertyType.String).id(5, 6120373630236679771L);
        entityBuilder.property("launchableType", PropertyType.Int).id(6, 8417090871800424037L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("name", PropertyType.String).id(7, 8941522276725922151L);
        entityBuilder.property("replaceName", PropertyType.String).id(8, 9150649340673054939L);
        entityBuilder.property("icon", PropertyType.Int).id(9, 7893788405184598860L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("priority", PropertyType.Int).id(10, 5126047499508407052L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lastLaunchTime", PropertyType.Long).id(11, 6890707648131396650L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("usages", PropertyType.Long).id(44, 6995609035865635188L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("wasUsed", PropertyType.Bool).id(13, 7183710190042123627L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("pinyin", PropertyType.String).id(14, 6718945800376292703L);
        entityBuilder.property("alphabet4Pinyin", PropertyType.String).id(15, 6621637794919729917L);
        entityBuilder.property("status", PropertyType.Int).id(16, 6005164138156947929L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("shareable", PropertyType.Bool).id(17, 8565220168784276856L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isShowNotify", PropertyType.Bool).id(18, 5117747565298633126L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isShowOverlaysNotify", PropertyType.Bool).id(19, 7976412956960638048L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("serialNumberForUser", PropertyType.Long).id(20, 7855813800802551563L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("iconPath", PropertyType.String).id(21, 4890576105046209578L);
        entityBuilder.property("replaceIconPath", PropertyType.String).id(22, 7546796850938422709L);
        entityBuilder.property("colorPrimary", PropertyType.Int).id(23, 8606986518227412831L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("colorDark", PropertyType.Int).id(24, 4785182324862434016L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("colorLight", PropertyType.Int).id(25, 7944487041645759518L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("iconVersion", PropertyType.Int).id(46, 6137836410484784567L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isUserModified", PropertyType.Bool).id(45, 8438801622418779417L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("groupName", PropertyType.String).id(29, 8682229486605752911L);
        entityBuilder.property("isUserPickedColor", PropertyType.Bool).id(47, 7281574073434817715L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("groupIndex", PropertyType.Int).id(30, 5162809332202672097L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isGroup", PropertyType.Bool).id(31, 5207602715383977941L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isIce", PropertyType.Int).id(28, 6269172415179397133L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isVisible", PropertyType.Bool).id(27, 9181404862076339930L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isLock", PropertyType.Bool).id(34, 7356889321702527472L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("password", PropertyType.String).id(35, 8913882674936630941L);
        entityBuilder.property("groupType", PropertyType.Int).id(36, 7292270291508819148L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("groupWallpaper", PropertyType.String).id(37, 7153092950211698374L);
        entityBuilder.property("action", PropertyType.String).id(41, 7615463831996201118L);
        entityBuilder.property("shortcutId", PropertyType.String).id(42, 6534271360620279950L);
        entityBuilder.property("categories", PropertyType.String).id(43, 4809404829201996769L);
        entityBuilder.property("extraData", PropertyType.String).id(33, 4711973852304660612L);
        entityBuilder.property("intent2String", PropertyType.String).id(32, 7719751610558938745L);
        entityBuilder.property("isGrouping", PropertyType.Bool).id(38, 4772087252371125833L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("ShortcutInfoWrapper");
        // ShortcutInfoWrapper leaves only id 12 unused among 1 to 34; type holds 34, the id and
        // uid that lastPropertyId repeats.
        entityBuilder.id(15, 6801646690907039364L).lastPropertyId(34, 8793478224485870326L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7729883412270542229L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("identification", PropertyType.String).id(2, 8045437468893303762L);
        entityBuilder.property("index", PropertyType.Int).id(3, 4862331405374978759L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("intentStr", PropertyType.String).id(4, 7597631514329367508L);
        entityBuilder.property("isPinned", PropertyType.Bool).id(5, 6436417032174555028L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isDynamic", PropertyType.Bool).id(6, 5084377066815296820L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("rank", PropertyType.Int).id(7, 5958348007786456622L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("shortcutId", PropertyType.String).id(8, 8543458016088874797L);
        entityBuilder.property("enabled", PropertyType.Bool).id(9, 5304293535033412880L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("iconPath", PropertyType.String).id(10, 6943767243741789371L);
        entityBuilder.property("replaceIconPath", PropertyType.String).id(11, 7606440239471477585L);
        // iconVersion, isUserModified and isUserPickedColor hold ids 32, 31 and 33 here, 46, 45
        // and 47 in LaunchableInfo and 15, 18 and 16 in GroupInfo: ids are counted per entity, so
        // the same name does not need the same id.
        entityBuilder.property("iconVersion", PropertyType.Int).id(32, 7241403473837885906L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isUserModified", PropertyType.Bool).id(31, 4702732686211624043L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isUserPickedColor", PropertyType.Bool).id(33, 6762766622614979563L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("shortLabel", PropertyType.String).id(13, 7058444200742610075L);
        entityBuilder.property("longLabel", PropertyType.String).id(14, 8889761953752763606L);
        entityBuilder.property("disabledMessage", PropertyType.String).id(15, 5857468012870771917L);
        entityBuilder.property("icon", PropertyType.Int).id(16, 6811282313183069638L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("targetPackage", PropertyType.String).id(17, 8750821502206218635L);
        entityBuilder.property("targetClass", PropertyType.String).id(18, 7823097250988052276L);
        entityBuilder.property("categoriesStr", PropertyType.String).id(19, 8921934573728423186L);
        entityBuilder.property("action", PropertyType.String).id(20, 5058617039803651606L);
        entityBuilder.property("extrasStr", PropertyType.String).id(21, 7261778997577038707L);
        entityBuilder.property("data", PropertyType.String).id(22, 6069393693394918942L);
        entityBuilder.property("isRootLaunch", PropertyType.Bool).id(23, 8289725438213462617L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("groupName", PropertyType.String).id(24, 5665685844787120687L);
        entityBuilder.property("serialNumberForUser", PropertyType.Long).id(25, 8409032024162095882L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("colorPrimary", PropertyType.Int).id(26, 6310987978756205804L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("lastLaunchTime", PropertyType.Long).id(27, 5742348010138431844L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("usages", PropertyType.Long).id(28, 6843166466637514607L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("priority", PropertyType.Int).id(29, 7598727925665387311L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("isZShortcut", PropertyType.Bool).id(30, 8298721608258332174L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("type", PropertyType.String).id(34, 8793478224485870326L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("AppWidgetProviderInfoWrapper");
        // AppWidgetProviderInfoWrapper stores only three properties; the providerInfo that
        // WidgetStore sets is not in the model, so WidgetStore fills it from AppWidgetManager
        // after each read instead of loading it from the store.
        entityBuilder.id(16, 6507686541054603759L).lastPropertyId(3, 7707529247999866309L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 7372711016498638553L)
                .flags(PropertyFlags.ID);
        // appWidgetId has no index and no UNIQUE flag, so WidgetStore.save looks up an existing
        // record by it and reuses that record's id to keep one record per widget.
        entityBuilder.property("appWidgetId", PropertyType.Int).id(2, 7417475709618537030L)
                .flags(PropertyFlags.NOT_NULL);
        // WidgetStore writes 2 (available) or 1 (unavailable) here and getWidgets queries for 2;
        // as a NOT_NULL Int it never reads back as null.
        entityBuilder.property("status", PropertyType.Int).id(3, 7707529247999866309L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("KeyValueEntry");
        // KeyValueEntry uses property ids 1 to 3 with no gap; value, id 3, is the highest, and its
        // uid is the one lastPropertyId repeats.
        entityBuilder.id(17, 6401966104125246557L).lastPropertyId(3, 8436693280847029836L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 5269219251200422193L)
                .flags(PropertyFlags.ID);
        // INDEX_HASH with UNIQUE matches the @Index and @Unique on KeyValueEntry.key: lookups by
        // key, as in KeyValueStore.find, use a hash index, and storing a second entry with an
        // existing key is rejected, which is why KeyValueStore.put finds the current entry inside
        // its transaction and updates it instead of adding one.
        entityBuilder.property("key", PropertyType.String).id(2, 8037711608774899550L)
                .flags(PropertyFlags.INDEX_HASH | PropertyFlags.UNIQUE).indexId(1, 8707080817555995624L);
        // value has no flags, so a null value would be stored absent; KeyValueStore.put removes
        // the entry instead of storing null.
        entityBuilder.property("value", PropertyType.String).id(3, 8436693280847029836L);
        entityBuilder.entityDone();

        // build() turns the declarations above into the byte array that builder() passes to
        // BoxStoreBuilder.
        return modelBuilder.build();
    }
}
