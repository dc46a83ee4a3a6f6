/*
 * Reloads the recent notifications through StatusNotificationManager; the receiver scope is
 * unused.
 */
package com.normevia.withu.cardsflow.cardsflow.presenter

import com.normevia.withu.notification.StatusNotificationManager
import kotlinx.coroutines.CoroutineScope

class RecentStatusChangedCoroutine {
	suspend fun CoroutineScope.run() {
		StatusNotificationManager.reloadRecentlyNotifications()
	}
}
