package com.normevia.withu.notification

import android.app.PendingIntent
import android.graphics.drawable.Icon
import android.os.Build
import android.text.format.DateUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normevia.withu.R
import com.normevia.withu.notification.bean.StatusBarNotificationWrapper

/**
 * The recent notifications card: one line per notification (the app's icon, the title, the text and how long
 * ago it came). A tap opens what the notification opens.
 */
open class StatusNotificationAdapter :
    BaseQuickAdapter<StatusBarNotificationWrapper, BaseViewHolder>(R.layout.item_status_notification) {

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

    /**
     * Shows the given notifications (items of another type are skipped).
     */
    fun setData(list: List<*>) {
        setNewData(list.filterIsInstance<StatusBarNotificationWrapper>().toMutableList())
    }

    override fun convert(holder: BaseViewHolder, item: StatusBarNotificationWrapper) {
        holder.setText(R.id.tvTitle, item.title ?: "")
        holder.setText(R.id.tvText, item.text ?: "")
        holder.setText(R.id.tvTime, DateUtils.getRelativeTimeSpanString(item.postTime, System.currentTimeMillis(),
            DateUtils.MINUTE_IN_MILLIS))
        val icon = holder.getView<ImageView>(R.id.ivIcon)
        val pm = context.packageManager
        try {
            icon.setImageDrawable(pm.getApplicationIcon(item.packageName))
        } catch (e: Exception) {
            val smallIcon: Icon? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) item.notification.smallIcon else null
            if (smallIcon != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                icon.setImageIcon(smallIcon)
            } else {
                icon.setImageDrawable(null)
            }
        }
    }
}
