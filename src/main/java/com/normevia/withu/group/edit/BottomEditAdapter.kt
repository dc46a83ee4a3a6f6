/*
 * Shows launchable items as 70dp rows with the appNotify view hidden, and moves a tapped item into
 * the group being edited. A tap removes the item here, appends it with the group's name and a new
 * index to the list of the GroupItemEditAdapter given through setGroupItemAdapter, saves apps and
 * group to the repositories, tells the GroupEditListener, then reloads AppInfoCache and refreshes
 * LauncherDataHub. Until setGroupItemAdapter gets a non-null adapter, taps do nothing.
 */
package com.normevia.withu.group.edit

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kit.ui.base.CoroutineUtils
import com.normevia.withu.app.adapter.QuickAdapter
import com.normevia.withu.launcher.LauncherActions
import com.normevia.withu.launcher.LauncherDataHub
import com.normevia.withu.launcher.bean.GroupInfo
import com.normevia.withu.launcher.bean.LaunchableInfo
import com.normevia.withu.quickapp.QuickAppFragment

import lib.kit.utils.DensityUtils
import base.core.util.ResourceUtils
import base.kit.res.R
import base.launcher.data.app.cache.AppInfoCache
import lib.launcher.data.db.GroupInfoRepository
import lib.launcher.data.db.LaunchableInfoRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BottomEditAdapter(val groupInfo: GroupInfo) :
        QuickAdapter<LaunchableInfo?, Any?, Any?, BottomEditAdapter.BottomEditViewHolder>(R.layout.app_item_edit_bottom),
        LauncherActions, OnItemClickListener {
    /**
     * Target list for moved apps; while null, onItemClick ignores every tap.
     */
    private var groupItemAdapter: GroupItemEditAdapter? = null
    private var listener: GroupEditListener? = null

    init {
        // Registers this adapter as its own click listener, so taps reach onItemClick below.
        setOnItemClickListener(this)
    }

    fun setGroupItemAdapter(groupItemEditAdapter: GroupItemEditAdapter?) {
        groupItemAdapter = groupItemEditAdapter
    }

    override fun getItemSize(): Int {
        return DensityUtils.dpToPx(70)
    }

    override fun convert(helper: BottomEditViewHolder, info: LaunchableInfo?) {
        bindViewHolder(helper, info)
        // Hidden after bindViewHolder, so appNotify stays gone on every bound row whatever the
        // binding set.
        helper.getView<View>(R.id.appNotify).setVisibility(View.GONE)
    }

    // Moves the clicked app out of this list and appends it to the edited group.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val info = adapter.getItem(position) as LaunchableInfo?
        if (info != null && groupItemAdapter != null) {
            // If lifecycleScope is null, the whole move is skipped and nothing changes.
            val scope = lifecycleScope
            scope?.launch(Dispatchers.IO) {
                // The list the adapter shows, its notifications and setNewData go through
                // CoroutineUtils.execute rather than running directly in the IO coroutine.
                CoroutineUtils.execute { data.remove(info); notifyItemRemoved(position) }
                info.groupName = groupInfo.groupName
                // The index is one past the group's apps, e.g. with 3 apps in the group the
                // moved app gets 4.
                info.index = (groupItemAdapter!!.data.size + 1)
                val newList = ArrayList<LaunchableInfo?>()
                // A fresh list is built, so setNewData receives a new list rather than the group
                // adapter's current one.
                newList.addAll(groupItemAdapter!!.data)
                newList.add(info)
                CoroutineUtils.execute { groupItemAdapter!!.setNewData(newList) }
                LaunchableInfoRepository.updateAll(newList)
                // updateGroup runs only for groups not named "home", while update below runs for
                // every group.
                if ("home" != groupInfo.groupName) {
                    GroupInfoRepository.updateGroup(groupInfo)
                }
                GroupInfoRepository.update(groupInfo)
                CoroutineUtils.execute { if (listener != null) listener!!.onGroupEdited(groupInfo) }
                // Reloaded from the repository after the writes above, so the cache includes the
                // moved app.
                AppInfoCache.update(LaunchableInfoRepository.allAppInfo)
                LauncherDataHub.refresh()
            }
        }
    }

    fun getListener(): GroupEditListener? {
        return listener
    }

    fun setListener(listener: GroupEditListener?) {
        this.listener = listener
    }

    override fun getHostRecyclerView(): RecyclerView? {
        return recyclerViewOrNull
    }

    override fun getHostContext(): Context? {
        return context
    }

    override fun getLaunchables(): MutableList<LaunchableInfo?> {
        // Returns the adapter's own data list, so changes made through it change what this adapter
        // shows.
        return data
    }

    class BottomEditViewHolder(itemView: View) : QuickAdapter.QuickViewHolder(itemView) {
        init {
            // The text color is set once, when the holder is created.
            getView<TextView>(android.R.id.text1).setTextColor(ResourceUtils.getColor(R.color.text_color1))
            getView<View>(R.id.appNotify).setVisibility(View.GONE)
        }
    }
}
