/*
 * Describes the stored widget record to ObjectBox. The three Property fields give each stored
 * column an ordinal and an id, and AppWidgetProviderInfoWrapperCursor reads the appWidgetId and
 * status ids when it writes. The getters return the same static objects on every call.
 * providerInfo has no Property because it is transient, so only id, appWidgetId and status are
 * stored.
 */
package com.normevia.withu.launcherwidget.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Entity metadata for "AppWidgetProviderInfoWrapper" (ObjectBox's generated form): its properties
 * as static fields for queries, cursor factory and id getter.
 */
public final class AppWidgetProviderInfoWrapper_ implements EntityInfo<AppWidgetProviderInfoWrapper> {

    // Static fields initialize top to bottom: __INSTANCE must exist before the properties.

    public static final String __ENTITY_NAME = "AppWidgetProviderInfoWrapper";

    public static final int __ENTITY_ID = 16;

    public static final Class<AppWidgetProviderInfoWrapper> __ENTITY_CLASS = AppWidgetProviderInfoWrapper.class;

    public static final String __DB_NAME = "AppWidgetProviderInfoWrapper";

    public static final CursorFactory<AppWidgetProviderInfoWrapper> __CURSOR_FACTORY = new AppWidgetProviderInfoWrapperCursor.Factory();

    static final AppWidgetProviderInfoWrapperIdGetter __ID_GETTER = new AppWidgetProviderInfoWrapperIdGetter();

    /**
     * Built before the Property fields below, since each of them passes it as its entity; placed
     * after them, they would receive null.
     */
    public static final AppWidgetProviderInfoWrapper_ __INSTANCE = new AppWidgetProviderInfoWrapper_();

    /**
     * Ordinal 0 and property id 1; the trailing true marks it as the id property, which
     * __ID_PROPERTY also names.
     */
    public static final Property<AppWidgetProviderInfoWrapper> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Property id 2; the cursor takes this id as __ID_appWidgetId and writes entity.appWidgetId
     * under it, so the two stay in step through this field.
     */
    public static final Property<AppWidgetProviderInfoWrapper> appWidgetId =
            new Property<>(__INSTANCE, 1, 2, int.class, "appWidgetId");

    public static final Property<AppWidgetProviderInfoWrapper> status =
            new Property<>(__INSTANCE, 2, 3, int.class, "status");

    /**
     * Lists the properties in ordinal order, 0 to 2; getAllProperties returns this same array, so
     * callers share it.
     */
    @SuppressWarnings("unchecked")
    public static final Property<AppWidgetProviderInfoWrapper>[] __ALL_PROPERTIES = new Property[]{
            id,
            appWidgetId,
            status
    };

    public static final Property<AppWidgetProviderInfoWrapper> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<AppWidgetProviderInfoWrapper> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<AppWidgetProviderInfoWrapper>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AppWidgetProviderInfoWrapper> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AppWidgetProviderInfoWrapper> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AppWidgetProviderInfoWrapper> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /** Reads the id of an AppWidgetProviderInfoWrapper. */
    static final class AppWidgetProviderInfoWrapperIdGetter implements IdGetter<AppWidgetProviderInfoWrapper> {
        @Override
        public long getId(AppWidgetProviderInfoWrapper object) {
            // put writes the assigned id back into this same field, so an entity that was never
            // stored reads 0.
            return object.id;
        }
    }

}
