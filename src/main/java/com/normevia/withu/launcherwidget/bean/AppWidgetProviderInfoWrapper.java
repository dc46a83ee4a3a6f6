package com.normevia.withu.launcherwidget.bean;

import android.appwidget.AppWidgetProviderInfo;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * An app widget the launcher hosts (stored in ObjectBox, see {@link AppWidgetProviderInfoWrapper_}):
 * the widget id the host allocated, its status and, at run time, its provider's info.
 */
@Entity
public class AppWidgetProviderInfoWrapper {
    @Id
    public long id;

    /**
     * The id AppWidgetHost allocated for the widget.
     */
    public int appWidgetId;

    /**
     * 2 while the widget is bound and can be shown; the main screen removes records with any
     * other status, releasing their widget ids.
     */
    public int status;

    /**
     * The provider's info, looked up from AppWidgetManager at run time; not stored.
     */
    @Transient
    public AppWidgetProviderInfo providerInfo;

    public AppWidgetProviderInfoWrapper() {
    }
}
