package com.normevia.withu.launcherwidget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.normevia.withu.launcherwidget.widget.LauncherAppWidgetHostView;

/**
 * The launcher's app widget host: allocates widget ids under the launcher's host id, receives the widgets'
 * updates while listening, and makes their views as {@link LauncherAppWidgetHostView}s.
 */
public class LauncherWidgetHost extends AppWidgetHost {
    /**
     * The id the launcher's widgets are allocated under (one host for the whole app).
     */
    public static final int HOST_ID = 0x5047;

    public LauncherWidgetHost(Context context) {
        super(context, HOST_ID);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new LauncherAppWidgetHostView(context);
    }
}
