/*
 * Shows or hides the remote-views notification list based on its setting, loading notifications
 * first when notification cards are off. Returns runOnUi's result when enabled, otherwise Unit.
 */
package com.normevia.withu.cardsflow.cardsflow.presenter

import android.view.View
import com.kit.ui.base.CoroutineUtils
import com.normevia.withu.data.setting.SettingData
import com.normevia.withu.notification.StatusNotificationHolder
import kotlinx.coroutines.CoroutineScope

class RemoteViewsCardsCoroutine(private val presenter: CardsFlowPresenter){
	suspend fun CoroutineScope.run(): Unit? {
		if (SettingData.isNotificationRemoteViewsCardsEnabled()) {
			if (!SettingData.isNotificationCardsEnabled()) {
				StatusNotificationHolder.loadNotifications()
			}
			return CoroutineUtils.runOnUi(uiJob = {
				CardsFlowPresenter.getFragmentOf(presenter)?.getRemoteNotificationList()?.apply {
					// shown again after the setting was off, when it has notifications
					if ((adapter?.itemCount ?: 0) > 0) visibility = View.VISIBLE
					// Runs even with zero items, yet visibility changes only above zero, so an
					// empty list keeps its previous visibility.
					adapter?.notifyDataSetChanged()
				}
			})
		} else {
			CoroutineUtils.runOnUi(uiJob = {
				CardsFlowPresenter.getFragmentOf(presenter)?.getRemoteNotificationList()?.visibility = View.GONE
			})
		}
		// Reached only from the disabled branch.
		return Unit
	}
}
