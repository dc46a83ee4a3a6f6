package com.normevia.withu.launcherwidget.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import com.kit.app.core.AppMaster
import com.normevia.withu.launcherwidget.LauncherWidgetHost
import com.normevia.withu.launcherwidget.bean.AppWidgetProviderInfoWrapper

/**
 * The app's one app widget host and the system's widget manager behind it: widget ids are allocated, bound and
 * released here, widget views are made here, and the host listens for the widgets' updates between
 * [startListening] and [stopListening].
 */
class LauncherWidgetManager private constructor(context: Context) {
    private val appContext: Context = context.applicationContext ?: context

    val host: LauncherWidgetHost = LauncherWidgetHost(appContext)

    private val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(appContext)

    @Volatile
    var isListening: Boolean = false
        private set

    /**
     * Starts receiving the hosted widgets' updates; a second call while listening does nothing.
     */
    @Synchronized
    fun startListening() {
        if (!isListening) {
            host.startListening()
            isListening = true
        }
    }

    @Synchronized
    fun stopListening() {
        if (isListening) {
            host.stopListening()
            isListening = false
        }
    }

    fun allocateAppWidgetId(): Int = host.allocateAppWidgetId()

    /**
     * Releases the widget id: the widget is unbound and its provider told it was deleted.
     */
    fun deleteAppWidgetId(appWidgetId: Int) {
        host.deleteAppWidgetId(appWidgetId)
    }

    /**
     * Binds the widget id to the provider when the app may do so without asking the user; false when the user
     * has to allow it first (AppWidgetManager.ACTION_APPWIDGET_BIND).
     */
    fun bindAppWidgetIdIfAllowed(appWidgetId: Int, provider: ComponentName): Boolean =
        appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, provider)

    /**
     * The provider's info of a bound widget id; null when the id is not bound (or its provider is gone).
     */
    fun getAppWidgetInfo(appWidgetId: Int): AppWidgetProviderInfo? = appWidgetManager.getAppWidgetInfo(appWidgetId)

    /**
     * The view of the stored widget, made by the host so it receives the widget's updates; null when the widget
     * id is no longer bound to a provider.
     */
    fun createWidgetView(appWidgetWrapper: AppWidgetProviderInfoWrapper): LauncherAppWidgetHostView? {
        val info = appWidgetWrapper.providerInfo ?: getAppWidgetInfo(appWidgetWrapper.appWidgetId) ?: return null
        appWidgetWrapper.providerInfo = info
        val view = host.createView(appContext, appWidgetWrapper.appWidgetId, info)
        if (view is LauncherAppWidgetHostView) {
            return view
        }
        // A host that made a plain AppWidgetHostView: a launcher view bound to the same widget instead.
        val launcherView = LauncherAppWidgetHostView(appContext)
        launcherView.setAppWidget(appWidgetWrapper.appWidgetId, info)
        return launcherView
    }

    companion object {
        /**
         * The app's widget manager, made on first use with the application context.
         */
        @get:JvmName("sharedInstance")
        val instance: LauncherWidgetManager by lazy { LauncherWidgetManager(AppMaster.getInstance().context) }

        @JvmStatic
        fun getInstance(): LauncherWidgetManager = instance
    }
}
