/*
 * Wraps a full data-changed notification of the adapter in a Runnable, which redraws every row
 * when run.
 */
package com.normevia.withu.cardsflow.cardsflow.presenter

import com.normevia.withu.notification.StatusNotificationAdapter

class AdapterRefreshRunnable(private val adapter: StatusNotificationAdapter) : Runnable {
	override fun run() {
		adapter.notifyDataSetChanged()
	}
}
