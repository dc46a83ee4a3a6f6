package com.normevia.withu.notification

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.service.notification.NotificationListenerService
import androidx.core.app.NotificationManagerCompat
import com.kit.app.core.AppMaster
import kotlinx.coroutines.delay

/**
 * The app's access to the status bar notifications: whether the user allowed it (notification access for
 * [StatusNotificationListenerService]), the connected listener service, and the way to the system's setting.
 * The service registers itself here while it is connected.
 */
class StatusNotificationManager private constructor() {

    /**
     * The connected listener service; null while it isn't connected.
     */
    fun getService(): NotificationListenerService? = connectedService

    companion object {
        @Volatile
        private var connectedService: NotificationListenerService? = null

        val instance: StatusNotificationManager = StatusNotificationManager()

        /**
         * The connected listener service; null while it isn't connected.
         */
        val service: NotificationListenerService?
            get() = connectedService

        private fun context(): Context = AppMaster.getInstance().context

        private fun listenerComponent(context: Context): ComponentName =
            ComponentName(context, StatusNotificationListenerService::class.java)

        /**
         * Whether the user has given the app notification access.
         */
        @JvmStatic
        fun isPermissionGranted(): Boolean {
            val context = context()
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
        }

        /**
         * Whether notifications can be read: access is given.
         */
        @JvmStatic
        fun isEnabled(): Boolean = isPermissionGranted()

        /**
         * Asks the system to connect the listener service again (it does so by itself when access is given); a
         * service that is connected already stays as it is.
         */
        @JvmStatic
        fun init(context: Context) {
            if (connectedService != null || !isPermissionGranted()) {
                return
            }
            val component = listenerComponent(context)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationListenerService.requestRebind(component)
            } else {
                // Turning the component off and on makes the system bind it again.
                val pm = context.packageManager
                pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP)
                pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP)
            }
        }

        /**
         * Opens the system's notification access settings, where the user allows the app to read notifications.
         */
        @JvmStatic
        fun requestPermission(context: Context?) {
            val from = context ?: context()
            val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            if (from !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                from.startActivity(intent)
            } catch (e: RuntimeException) {
                // No settings screen for it on this device.
            }
        }

        /**
         * Makes sure the listener is connected when access is given; the service loads the notifications once it
         * connects.
         */
        suspend fun refresh() {
            if (connectedService == null && isPermissionGranted()) {
                init(context())
            }
        }

        /**
         * Reads the notifications again for the cards flow's lists.
         */
        suspend fun reloadRecentlyNotifications() {
            refresh()
            StatusNotificationHolder.loadNotifications()
        }

        /**
         * Returns once the listener service is connected (checking every 100 ms); the caller bounds the wait.
         */
        suspend fun awaitReady() {
            while (connectedService == null) {
                delay(100)
            }
        }

        internal fun onServiceConnected(service: NotificationListenerService) {
            connectedService = service
        }

        internal fun onServiceDisconnected(service: NotificationListenerService) {
            if (connectedService === service) {
                connectedService = null
            }
        }
    }
}
