package com.normevia.withu.notification

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import core.kit.broadcast.BroadcastUtils

/**
 * The notification listener the system binds once the user gives the app notification access. While connected it
 * is the app's [StatusNotificationManager.service], and it tells [StatusNotificationHolder] of every change
 * through in-app broadcasts: a posted notification the holder already lists is sent along to be updated in place,
 * any other change makes the holder read all notifications again.
 */
class StatusNotificationListenerService : NotificationListenerService() {

    override fun onListenerConnected() {
        super.onListenerConnected()
        StatusNotificationManager.onServiceConnected(this)
        send(ACTION_CHANGED, null)
    }

    override fun onListenerDisconnected() {
        StatusNotificationManager.onServiceDisconnected(this)
        super.onListenerDisconnected()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        if (sbn == null) {
            return
        }
        val known = StatusNotificationHolder.packageKeys[sbn.packageName]?.contains(sbn.key) == true
        send(ACTION_CHANGED, if (known) sbn else null)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        if (sbn == null) {
            return
        }
        send(ACTION_REMOVED, sbn)
    }

    override fun onDestroy() {
        StatusNotificationManager.onServiceDisconnected(this)
        super.onDestroy()
    }

    private fun send(action: String, sbn: StatusBarNotification?) {
        val broadcast = BroadcastUtils.create().setAction(action)
        if (sbn != null) {
            broadcast.putExtra(EXTRA_NOTIFICATION, sbn)
        }
        broadcast.send()
    }

    companion object {
        const val ACTION_CHANGED = "CARDS_FLOW_STATUS_NOTIFICATION_CHANGED"
        const val ACTION_REMOVED = "CARDS_FLOW_STATUS_NOTIFICATION_REMOVED"
        const val EXTRA_NOTIFICATION = "StatusBarNotification"
    }
}
