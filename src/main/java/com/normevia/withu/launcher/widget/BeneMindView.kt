package com.normevia.withu.launcher.widget

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normevia.withu.R
import com.normevia.withu.launcher.bean.LaunchableInfo
import core.app.data.db.Persistent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.core.utils.bitmap.BitmapUtils
import lib.kit.utils.FileUtils
import lib.launcher.common.app.LauncherIntents

/**
 * The cards flow's row of suggested apps: a horizontal list of app icons with their names, a tap opens the app.
 * This view suggests the launcher's most used apps ([refresh]); a subclass may suggest others.
 */
open class BeneMindView(context: Context) : FrameLayout(context) {

    val recyclerView: RecyclerView = RecyclerView(context)

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = BeneMindAdapter()
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * True while the row has nothing to show yet.
     */
    open fun needRefresh(): Boolean = (recyclerView.adapter as BeneMindAdapter?)?.data.isNullOrEmpty()

    /**
     * Loads the launcher's stored apps off the main thread and shows the most used first (at most [MAX_APPS]).
     */
    open fun refresh() {
        val scope = (context as? LifecycleOwner)?.lifecycleScope ?: GlobalScope
        scope.launch(Dispatchers.IO) {
            val apps = Persistent.get().boxFor(LaunchableInfo::class.java).all
            val mostUsed = apps.sortedWith(LaunchableInfo.COMPARATOR_USAGES).take(MAX_APPS).toMutableList()
            withContext(Dispatchers.Main) {
                (recyclerView.adapter as BeneMindAdapter?)?.setNewData(mostUsed)
            }
        }
    }

    /**
     * The apps of the row: icon and name; a tap starts the app.
     */
    open class BeneMindAdapter : BaseQuickAdapter<LaunchableInfo, BaseViewHolder>(R.layout.item_bene_mind) {

        init {
            setOnItemClickListener { _, view, position ->
                data.getOrNull(position)?.let { launch(view.context, it) }
            }
        }

        override fun convert(holder: BaseViewHolder, item: LaunchableInfo) {
            holder.setText(R.id.tvName, item.name ?: item.packageName ?: "")
            val icon = holder.getView<ImageView>(R.id.ivIcon)
            val bitmap = item.effectiveIconPath?.takeIf { FileUtils.exists(it) }?.let { BitmapUtils.decodeFile(it, false) }
            if (bitmap != null) {
                icon.setImageBitmap(bitmap)
            } else {
                val pm = context.packageManager
                icon.setImageDrawable(
                    try {
                        val component = item.buildComponentName()
                        if (component != null) pm.getActivityIcon(component) else pm.getApplicationIcon(item.packageName)
                    } catch (e: Exception) {
                        pm.defaultActivityIcon
                    }
                )
            }
        }

        /**
         * Starts the app's launcher activity (or the package's launch intent when the activity isn't known).
         */
        protected open fun launch(context: Context, item: LaunchableInfo) {
            val component = item.buildComponentName()
            val intent: Intent? = if (component != null) {
                LauncherIntents.create(null).setComponent(component)
            } else {
                item.packageName?.let { context.packageManager.getLaunchIntentForPackage(it) }
                    ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (intent != null) {
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                } catch (e: SecurityException) {
                }
            }
        }
    }

    companion object {
        const val MAX_APPS = 10
    }
}
