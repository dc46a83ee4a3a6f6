package com.normevia.withu.launcherwidget.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor writing "AppWidgetProviderInfoWrapper" entities to ObjectBox.
 */
public final class AppWidgetProviderInfoWrapperCursor extends Cursor<AppWidgetProviderInfoWrapper> {

    private static final AppWidgetProviderInfoWrapper_.AppWidgetProviderInfoWrapperIdGetter ID_GETTER = AppWidgetProviderInfoWrapper_.__ID_GETTER;

    private static final int __ID_appWidgetId = AppWidgetProviderInfoWrapper_.appWidgetId.id;
    private static final int __ID_status = AppWidgetProviderInfoWrapper_.status.id;

    public AppWidgetProviderInfoWrapperCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AppWidgetProviderInfoWrapper_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(AppWidgetProviderInfoWrapper entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes both int properties in one call (first and complete at once) and stores the id the
     * store assigns back into the entity; an id of 0 gets a new one.
     */
    @Override
    public long put(AppWidgetProviderInfoWrapper entity) {
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                __ID_appWidgetId, entity.appWidgetId,
                __ID_status, entity.status,
                0, 0, 0, 0.0f,
                0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    /** Creates cursors for AppWidgetProviderInfoWrapper. */
    static final class Factory implements CursorFactory<AppWidgetProviderInfoWrapper> {
        @Override
        public Cursor<AppWidgetProviderInfoWrapper> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AppWidgetProviderInfoWrapperCursor(tx, cursor, boxStore);
        }
    }
}
