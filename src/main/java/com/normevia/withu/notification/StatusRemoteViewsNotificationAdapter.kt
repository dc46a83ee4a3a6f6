package com.normevia.withu.notification

import android.app.PendingIntent
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normevia.withu.R
import com.normevia.withu.notification.bean.StatusBarNotificationWrapper

/**
 * The card of ongoing notifications (a music player, a navigation) shown with their own layouts, as in the status
 * bar; a notification whose layout can't be shown gets its title and text instead. A tap opens what the
 * notification opens.
 */
open class StatusRemoteViewsNotificationAdapter :
    BaseQuickAdapter<StatusBarNotificationWrapper, BaseViewHolder>(R.layout.item_status_remote_notification) {

    init {
        setOnItemClickListener { _, _, position ->
            val item = data.getOrNull(position) ?: return@setOnItemClickListener
            try {
                item.notification.contentIntent?.send()
            } catch (e: PendingIntent.CanceledException) {
                // The notification's target is gone.
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: StatusBarNotificationWrapper) {
        val container = holder.getView<FrameLayout>(R.id.remoteContainer)
        container.removeAllViews()
        val views = StatusBarNotificationWrapper.createViews(context, item.notification)
            ?: StatusBarNotificationWrapper.createFallbackViews(context, item.notification)
        val shown = views?.let {
            try {
                container.addView(it.apply(context, container))
                true
            } catch (e: RuntimeException) {
                false
            }
        } ?: false
        if (!shown) {
            val text = TextView(context)
            text.gravity = Gravity.CENTER_VERTICAL
            text.text = listOfNotNull(item.title, item.text).joinToString("\n")
            container.addView(text)
        }
    }
}
