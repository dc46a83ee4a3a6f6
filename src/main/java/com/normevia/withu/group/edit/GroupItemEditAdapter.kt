package com.normevia.withu.group.edit

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import base.core.res.Layouts
import base.launcher.data.app.cache.AppInfoCache
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemState
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemViewHolder
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.kit.app.core.AppMaster
import com.normevia.withu.app.adapter.QuickAdapter
import com.normevia.withu.launcher.LauncherActions
import com.normevia.withu.launcher.LauncherDataHub
import com.normevia.withu.launcher.bean.GroupInfo
import com.normevia.withu.launcher.bean.LaunchableInfo
import app.launcher.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.kit.utils.ScreenUtils
import lib.launcher.data.db.GroupInfoRepository
import lib.launcher.data.db.LaunchableInfoRepository

/**
 * The apps of the group being edited, in a grid: a long press drags an app to another place (the new order is
 * saved), a tap takes it out of the group (back to "Default", into the bottom strip of all apps). After each
 * change the group's icon is drawn anew and the listener hears of the edited group.
 */
class GroupItemEditAdapter(val groupInfo: GroupInfo) :
    QuickAdapter<LaunchableInfo?, Any?, Any?, GroupItemEditAdapter.GroupItemViewHolder>(Layouts.group_home_item),
    LauncherActions, OnItemClickListener, DraggableItemAdapter<BaseViewHolder> {

    var listener: GroupEditListener? = null

    private var bottomAdapter: BottomEditAdapter? = null

    init {
        // drag and drop needs ids that stay with the items
        setHasStableIds(true)
        setOnItemClickListener(this)
    }

    fun setBottomAdapter(bottomEditAdapter: BottomEditAdapter) {
        bottomAdapter = bottomEditAdapter
    }

    override fun convert(holder: GroupItemViewHolder, item: LaunchableInfo?) {
        bindViewHolder(holder, item)
    }

    override fun onItemViewHolderCreated(viewHolder: GroupItemViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        viewHolder.itemView.layoutParams?.height = getItemSize()
    }

    /**
     * One column's width of the launcher's desktop grid (the editor lays the group out in those columns).
     */
    override fun getItemSize(): Int =
        ScreenUtils.getScreenWidth(AppMaster.getInstance().context) / AppSettings.getInstance().desktopColumnCount.coerceAtLeast(1)

    override fun getHostRecyclerView(): RecyclerView? = recyclerViewOrNull

    override fun getHostContext(): Context? = recyclerViewOrNull?.context

    override fun getLaunchables(): MutableList<LaunchableInfo?> = data

    /**
     * The app's identification keeps its id while it moves.
     */
    override fun getItemId(position: Int): Long {
        val item = getItemOrNull(position - headerLayoutCount) ?: return super.getItemId(position)
        return (item.identification ?: "").hashCode().toLong()
    }

    /**
     * A tap takes the app out of the group: it goes back to "Default" after the last app and into the bottom
     * strip (if not shown there yet); the rest of the group keeps its order.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val info = getItemOrNull(position) ?: return
        removeAt(position)
        bottomAdapter?.let { bottom ->
            if (bottom.data.none { it?.identification == info.identification }) {
                bottom.addData(info)
            }
        }
        val rest = ArrayList(data)
        saveInBackground(rest, info)
    }

    override fun onCheckCanStartDrag(holder: BaseViewHolder, position: Int, x: Int, y: Int): Boolean =
        isDataPosition(position)

    override fun onGetItemDraggableRange(holder: BaseViewHolder, position: Int): ItemDraggableRange? {
        if (data.isEmpty()) return null
        return ItemDraggableRange(headerLayoutCount, headerLayoutCount + data.size - 1)
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean =
        isDataPosition(draggingPosition) && isDataPosition(dropPosition)

    /**
     * Moves the app in the list (the drag's wrapper adapter tells the list).
     */
    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition == toPosition) return
        val item = data.removeAt(fromPosition - headerLayoutCount)
        data.add(toPosition - headerLayoutCount, item)
    }

    override fun onItemDragStarted(position: Int) {
    }

    /**
     * A finished drag that moved an app saves the group's new order.
     */
    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        if (result && fromPosition != toPosition) {
            saveInBackground(ArrayList(data), null)
        }
    }

    private fun isDataPosition(position: Int): Boolean {
        val index = position - headerLayoutCount
        return index >= 0 && index < data.size
    }

    /**
     * Numbers the group's apps 1, 2, ... in their order and saves them, with the removed app (if any) saved in
     * "Default" after the last app; then draws the group's icon anew (the "home" group has none and is only
     * saved) and tells the listener, and refreshes the app cache.
     */
    private fun saveInBackground(apps: List<LaunchableInfo?>, removed: LaunchableInfo?) {
        val scope = lifecycleScope ?: return
        val groupApps = apps.filterNotNull()
        scope.launch(Dispatchers.IO) {
            groupApps.forEachIndexed { i, app -> app.index = i + 1 }
            if (removed != null) {
                removed.groupName = "Default"
                removed.index = (LaunchableInfoRepository.getMaxOrder() ?: 0L).toInt() + 1
            }
            LaunchableInfoRepository.saveAll(if (removed != null) groupApps + removed else groupApps)
            if ("home" != groupInfo.groupName) {
                GroupInfoRepository.replaceGroupIcon(groupInfo)
            } else {
                GroupInfoRepository.update(groupInfo)
            }
            withContext(Dispatchers.Main) { listener?.onGroupEdited(groupInfo) }
            AppInfoCache.update(LaunchableInfoRepository.queryAll())
            LauncherDataHub.refresh()
        }
    }

    /**
     * An app's cell; it keeps the drag state the drag-and-drop manager gives it.
     */
    class GroupItemViewHolder(itemView: View) : QuickAdapter.QuickViewHolder(itemView), DraggableItemViewHolder {
        private val dragState = DraggableItemState()

        override fun setDragStateFlags(flags: Int) {
            dragState.flags = flags
        }

        override fun getDragStateFlags(): Int = dragState.flags

        override fun getDragState(): DraggableItemState = dragState
    }
}
