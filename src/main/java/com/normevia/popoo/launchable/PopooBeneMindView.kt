/*
 * Fills the recent-apps list of a BeneMindView subclass from a coroutine on the main thread, tied
 * to the hosting context's lifecycle. Without usage access it shows a prompt that asks for access
 * when tapped. With access it shows a loading message, reads and groups recent apps off the main
 * thread, gives the first group to the adapter, then scrolls to the top.
 */
package com.normevia.popoo.launchable

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import app.recent.RecentApps
import com.kit.ui.base.CoroutineUtils
import com.normevia.popoo.R
import com.normevia.withu.launcher.group.LaunchableGrouper
import com.normevia.withu.launcher.bean.LaunchableInfo
import com.normevia.withu.launcher.widget.BeneMindView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PopooBeneMindView(context: Context) : BeneMindView(context) {

    /**
     * The view's context must be both a LifecycleOwner and an Activity, since it is cast to each;
     * the coroutine is cancelled when that lifecycle is destroyed.
     */
    override fun refresh() {
        (this.context as LifecycleOwner).lifecycle.coroutineScope.launch(Dispatchers.Main) {

            if (!RecentApps.hasUsageAccess()) {
                val emptyView: TextView =
                    LayoutInflater.from(context).inflate(R.layout.emptyview_one_text, recyclerView, false) as TextView

                emptyView.setText(R.string.emtpyview_usage_access_desc)
                emptyView.setOnClickListener {
                    RecentApps.requestUsageAccess(context as Activity)
                }
                (recyclerView.adapter as BeneMindAdapter).setEmptyView(emptyView)

            } else {
                val emptyView: TextView =
                    LayoutInflater.from(context).inflate(R.layout.emptyview_one_text, recyclerView, false) as TextView

                emptyView.setText(R.string.emtpyview_bene_mind_loading)
                emptyView.setOnClickListener(null)
                (recyclerView.adapter as BeneMindAdapter?)?.setEmptyView(emptyView)

                // Reading and grouping run on the IO dispatcher, while the adapter update and the
                // scroll are each wrapped in CoroutineUtils.withMain blocks.
                withContext(Dispatchers.IO) {
                    // First group of the recent apps, or an empty list when none could be read
                    val result = RecentApps.getRecentApps(context as Activity)?.let {
                        LaunchableGrouper.group(it)[0] as MutableList<LaunchableInfo>
                    } ?: ArrayList<LaunchableInfo>()

                    CoroutineUtils.withMain {
                        recyclerView.adapter.let {
                            (it as BeneMindAdapter?)?.setNewData(result)
                        }
                    }

                    // After the new data is set, it waits one second before scrolling to position
                    // 0.
                    delay(1000)

                    CoroutineUtils.withMain {
                        recyclerView.smoothScrollToPosition(0)
                    }
                }

            }
        }
    }
}
