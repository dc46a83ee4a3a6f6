package com.normevia.withu.launcherwidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.Intent
import com.normevia.withu.launcher.bean.LaunchableInfo
import com.normevia.withu.launcherwidget.bean.AppWidgetProviderInfoWrapper
import com.normevia.withu.launcherwidget.widget.LauncherAppWidgetHostView
import com.normevia.withu.launcherwidget.widget.LauncherWidgetManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.app.data.widget.WidgetStore

/**
 * What hosts app widgets on a screen (a presenter): where its widgets are kept and shown. The default members run
 * the adding of a widget: the system picker gives a widget id bound to the chosen provider ([pickAppWidget],
 * [launchBindAppWidget]), the provider's configuration screen runs when it has one ([configureAppWidget]), then
 * the widget is stored and handed to [addLauncherAppWidget]. The screens' results come back through
 * [handleAppWidgetResult].
 */
interface LauncherWidgetCallback {

    fun getLauncherWidgetHost(): LauncherWidgetHost?

    /**
     * The view showing the widget.
     */
    fun getWidgetView(appWidgetWrapper: AppWidgetProviderInfoWrapper): LauncherAppWidgetHostView?

    /**
     * A widget was added and stored: show it.
     */
    suspend fun addLauncherAppWidget(appWidgetProviderInfoWrapper: AppWidgetProviderInfoWrapper)

    /**
     * A shown widget changed: show it again.
     */
    suspend fun updateLauncherAppWidget(appWidgetProviderInfoWrapper: AppWidgetProviderInfoWrapper)

    /**
     * The widgets stored for this host's area (or for the given app); called off the main thread.
     */
    suspend fun loadAppWidgetProviders(launchableInfo: LaunchableInfo?): List<AppWidgetProviderInfoWrapper>

    /**
     * The widgets loaded by [loadAppWidgets] (request 0), on the main thread.
     */
    fun onWidgetListChanged(list: List<AppWidgetProviderInfoWrapper>, requestId: Int)

    /**
     * The id of the area the widgets are shown in.
     */
    fun getCardsFlowId(): Int

    /**
     * The screen the pickers and configuration screens are started from; null when there is none.
     */
    fun getActivity(): Activity?

    /**
     * The scope the widget work runs in (ends with the screen); null when there is none.
     */
    fun getLifecycleScope(): CoroutineScope?

    /**
     * The widget id is bound to its provider: the provider's configuration screen is started when it has one
     * (and there is a screen to start it from), otherwise the widget is stored and added. An id that is not bound
     * is released.
     */
    suspend fun bindAppWidget(activity: Activity?, appWidgetId: Int) {
        val manager = LauncherWidgetManager.getInstance()
        val info = manager.getAppWidgetInfo(appWidgetId)
        if (info == null) {
            manager.deleteAppWidgetId(appWidgetId)
            return
        }
        val wrapper = AppWidgetProviderInfoWrapper()
        wrapper.appWidgetId = appWidgetId
        wrapper.providerInfo = info
        if (info.configure != null && activity != null) {
            withContext(Dispatchers.Main) {
                configureAppWidget(activity, wrapper)
            }
        } else {
            saveAppWidget(wrapper)
        }
    }

    /**
     * Stores the widget as available and adds it to the screen.
     */
    suspend fun saveAppWidget(appWidgetWrapper: AppWidgetProviderInfoWrapper) {
        withContext(Dispatchers.IO) {
            WidgetStore.save(appWidgetWrapper)
        }
        addLauncherAppWidget(appWidgetWrapper)
    }

    /**
     * Loads the stored widgets off the main thread and hands them to [onWidgetListChanged] with request 0.
     */
    fun loadAppWidgets(launchableInfo: LaunchableInfo?) {
        workScope().launch(Dispatchers.IO) {
            val list = loadAppWidgetProviders(launchableInfo)
            withContext(Dispatchers.Main) {
                onWidgetListChanged(list, 0)
            }
        }
    }

    /**
     * Allocates a widget id and opens the system's widget picker for it; the answer comes back to the screen's
     * onActivityResult with [REQUEST_PICK_APPWIDGET]. Without a screen, or a picker, the id is released again.
     */
    fun pickAppWidget(launchableInfo: LaunchableInfo?) {
        val manager = LauncherWidgetManager.getInstance()
        val appWidgetId = manager.allocateAppWidgetId()
        val activity = getActivity()
        if (activity == null) {
            manager.deleteAppWidgetId(appWidgetId)
            return
        }
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        pendingAppWidgetId = appWidgetId
        try {
            activity.startActivityForResult(intent, REQUEST_PICK_APPWIDGET)
        } catch (e: ActivityNotFoundException) {
            manager.deleteAppWidgetId(appWidgetId)
        }
    }

    /**
     * Opens the provider's configuration screen for the widget through the widget host (which may start a screen
     * the provider doesn't export); the answer comes back with [REQUEST_CONFIGURE_APPWIDGET]. When it can't be
     * opened the widget is added as it is.
     */
    fun configureAppWidget(activity: Activity?, appWidgetProviderInfoWrapper: AppWidgetProviderInfoWrapper) {
        val configure = appWidgetProviderInfoWrapper.providerInfo?.configure
        if (activity != null && configure != null) {
            pendingAppWidgetId = appWidgetProviderInfoWrapper.appWidgetId
            try {
                LauncherWidgetManager.getInstance().host.startAppWidgetConfigureActivityForResult(
                    activity, pendingAppWidgetId, 0, REQUEST_CONFIGURE_APPWIDGET, null)
                return
            } catch (e: ActivityNotFoundException) {
            } catch (e: SecurityException) {
            }
        }
        workScope().launch {
            saveAppWidget(appWidgetProviderInfoWrapper)
        }
    }

    /**
     * Goes on with a widget id the picker gave: a bound id is configured or added; an id the picker left unbound
     * (no provider chosen) is released.
     */
    fun launchBindAppWidget(activity: Activity?, appWidgetId: Int) {
        val manager = LauncherWidgetManager.getInstance()
        if (manager.getAppWidgetInfo(appWidgetId) != null) {
            workScope().launch {
                bindAppWidget(activity, appWidgetId)
            }
            return
        }
        manager.deleteAppWidgetId(appWidgetId)
    }

    /**
     * Handles the answers of the widget picker and configuration screens (an answer without the widget id, as a
     * cancel may give, is for the id last sent); false for other requests.
     */
    fun handleAppWidgetResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val manager = LauncherWidgetManager.getInstance()
        val appWidgetId = data?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingAppWidgetId) ?: pendingAppWidgetId
        when (requestCode) {
            REQUEST_PICK_APPWIDGET -> {
                if (appWidgetId == -1) {
                    return true
                }
                if (resultCode == Activity.RESULT_OK) {
                    launchBindAppWidget(activity, appWidgetId)
                } else {
                    manager.deleteAppWidgetId(appWidgetId)
                }
                return true
            }
            REQUEST_CONFIGURE_APPWIDGET -> {
                if (appWidgetId == -1) {
                    return true
                }
                if (resultCode == Activity.RESULT_OK) {
                    val wrapper = AppWidgetProviderInfoWrapper()
                    wrapper.appWidgetId = appWidgetId
                    wrapper.providerInfo = manager.getAppWidgetInfo(appWidgetId)
                    workScope().launch {
                        saveAppWidget(wrapper)
                    }
                } else {
                    manager.deleteAppWidgetId(appWidgetId)
                }
                return true
            }
        }
        return false
    }

    private fun workScope(): CoroutineScope = getLifecycleScope() ?: GlobalScope

    companion object {
        const val REQUEST_PICK_APPWIDGET = 0x7101
        const val REQUEST_CONFIGURE_APPWIDGET = 0x7103

        /** The widget id last sent to the picker or a configuration screen. */
        internal var pendingAppWidgetId = -1
    }
}
