package com.normevia.withu.cardsflow.cardsflow

import android.view.View
import android.widget.TextView
import com.kit.utils.intent.IntentBuilder
import com.kit.widget.textview.WithSwitchButtonTextView
import com.normevia.withu.R
import com.normevia.withu.app.ui.SimpleActivity
import com.normevia.withu.data.setting.SettingData

/**
 * Cards flow settings: whether the cards flow shows recent notifications and notifications in
 * their own layouts (both read by its presenter from [SettingData]), and which app groups it shows.
 */
class CardsFlowSettingsActivity : SimpleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_cards_flow_settings
    }

    override fun onBeforeInit() {
        super.onBeforeInit()
        getView<TextView>(R.id.titleView).setText(R.string.cards_flow_settings)

        // Each switch shows the stored value before its listener is attached.
        getView<WithSwitchButtonTextView>(R.id.wsbtvNotificationCards).let {
            it.setChecked(SettingData.isNotificationCardsEnabled())
            it.setOnCheckedChangeListener { _, isChecked ->
                SettingData.setNotificationCardsEnabled(isChecked)
                showSettingsChangedSnackbar()
            }
        }
        getView<WithSwitchButtonTextView>(R.id.wsbtvNotificationRemoteViewsCards).let {
            it.setChecked(SettingData.isNotificationRemoteViewsCardsEnabled())
            it.setOnCheckedChangeListener { _, isChecked ->
                SettingData.setNotificationRemoteViewsCardsEnabled(isChecked)
                showSettingsChangedSnackbar()
            }
        }
        getView<View>(R.id.wttvApplicationGroup).setOnClickListener {
            IntentBuilder.create().setClass(this, CardsFlowSettingsApplicationGroupActivity::class.java).start(this)
        }
    }
}
