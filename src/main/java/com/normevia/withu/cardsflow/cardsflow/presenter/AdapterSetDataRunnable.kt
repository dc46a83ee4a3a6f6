/*
 * Wraps a setData call in a Runnable, holding the given list until run.
 */
package com.normevia.withu.cardsflow.cardsflow.presenter

import com.normevia.withu.notification.StatusNotificationAdapter

class AdapterSetDataRunnable(private val adapter: StatusNotificationAdapter, private val list: List<*>) : Runnable {
	override fun run() {
		adapter.setData(list)
	}
}
