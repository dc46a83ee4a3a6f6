/*
 * Shows or hides the fragment's notification list based on the notification-cards setting, doing
 * all view work through CoroutineUtils.runOnUi. When enabled, it also refreshes the presenter's
 * remote-views cards. A missing fragment or list is skipped by the safe calls.
 */
package com.normevia.withu.cardsflow.cardsflow.presenter

import android.view.View
import com.kit.ui.base.CoroutineUtils
import com.normevia.withu.data.setting.SettingData
import kotlinx.coroutines.CoroutineScope

class NotificationCardsCoroutine(private val presenter: CardsFlowPresenter) {
	suspend fun CoroutineScope.run() {
		if (SettingData.isNotificationCardsEnabled()) {
			CoroutineUtils.runOnUi(uiJob = {
				CardsFlowPresenter.getFragmentOf(presenter)?.getNotificationList()?.visibility = View.VISIBLE
				presenter.refreshNotificationRemoteViews()
			})
		} else {
			// GONE rather than INVISIBLE, so the hidden list takes no layout space.
			CoroutineUtils.runOnUi(uiJob = {
				CardsFlowPresenter.getFragmentOf(presenter)?.getNotificationList()?.visibility = View.GONE
			})
		}
	}
}
