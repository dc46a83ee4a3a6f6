package lib.app.data.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kit.app.core.AppMaster;
import com.normevia.withu.launcherwidget.bean.AppWidgetProviderInfoWrapper;
import com.normevia.withu.launcherwidget.bean.AppWidgetProviderInfoWrapper_;

import java.util.ArrayList;
import java.util.List;

import core.app.data.db.Persistent;
import io.objectbox.Box;

/**
 * The app widgets the launcher hosts, kept in ObjectBox (one record per widget id, see
 * {@link AppWidgetProviderInfoWrapper}). A record's status is {@link #STATUS_AVAILABLE} while its widget is bound
 * and its provider installed; a widget whose provider went away is marked {@link #STATUS_UNAVAILABLE}, and the
 * main screen releases such widgets at its next start.
 */
public final class WidgetStore {
    public static final int STATUS_UNAVAILABLE = 1;
    public static final int STATUS_AVAILABLE = 2;

    private WidgetStore() {
    }

    private static Box<AppWidgetProviderInfoWrapper> box() {
        return Persistent.get().boxFor(AppWidgetProviderInfoWrapper.class);
    }

    /**
     * The widgets shown in a hosting area, in the order they were added, each with its provider's info. The app
     * hosts widgets in one area only (the cards flow), so every stored widget belongs to the area asked for.
     * Widgets whose provider is gone are left out and marked unavailable.
     */
    @NonNull
    public static List<AppWidgetProviderInfoWrapper> getWidgets(int areaId) {
        List<AppWidgetProviderInfoWrapper> stored = box().query()
                .equal(AppWidgetProviderInfoWrapper_.status, STATUS_AVAILABLE)
                .order(AppWidgetProviderInfoWrapper_.id)
                .build().find();
        AppWidgetManager manager = AppWidgetManager.getInstance(AppMaster.getInstance().getContext());
        List<AppWidgetProviderInfoWrapper> widgets = new ArrayList<>();
        List<AppWidgetProviderInfoWrapper> gone = new ArrayList<>();
        for (AppWidgetProviderInfoWrapper wrapper : stored) {
            AppWidgetProviderInfo info = manager.getAppWidgetInfo(wrapper.appWidgetId);
            if (info == null) {
                wrapper.status = STATUS_UNAVAILABLE;
                gone.add(wrapper);
                continue;
            }
            wrapper.providerInfo = info;
            widgets.add(wrapper);
        }
        if (!gone.isEmpty()) {
            box().put(gone);
        }
        return widgets;
    }

    /**
     * The stored widget with the given widget id, with its provider's info; null when there is none.
     */
    @Nullable
    public static AppWidgetProviderInfoWrapper get(int appWidgetId) {
        AppWidgetProviderInfoWrapper wrapper = box().query()
                .equal(AppWidgetProviderInfoWrapper_.appWidgetId, appWidgetId)
                .build().findFirst();
        if (wrapper != null) {
            wrapper.providerInfo = AppWidgetManager.getInstance(AppMaster.getInstance().getContext())
                    .getAppWidgetInfo(appWidgetId);
        }
        return wrapper;
    }

    /**
     * Stores the widget as available, replacing a record with the same widget id.
     */
    public static void save(@NonNull AppWidgetProviderInfoWrapper wrapper) {
        AppWidgetProviderInfoWrapper old = box().query()
                .equal(AppWidgetProviderInfoWrapper_.appWidgetId, wrapper.appWidgetId)
                .build().findFirst();
        if (old != null) {
            wrapper.id = old.id;
        }
        wrapper.status = STATUS_AVAILABLE;
        box().put(wrapper);
    }

    /**
     * Deletes the records of the widget id.
     */
    public static void remove(int appWidgetId) {
        box().query()
                .equal(AppWidgetProviderInfoWrapper_.appWidgetId, appWidgetId)
                .build().remove();
    }
}
