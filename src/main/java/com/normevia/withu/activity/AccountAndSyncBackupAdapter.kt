package com.normevia.withu.activity

import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import common.base.res.R
import common.cloud.disk.backup.model.BackupItem

/**
 * The account screen's backups: name, time, size and where each one is (this device, the net disk or
 * both). A tap or long press makes the row the screen's current backup and opens the screen's context menu
 * (sync, apply, export); the delete button asks which copies to delete and lets the screen delete them.
 * New lists are applied with the diff callback the screen sets.
 */
class AccountAndSyncBackupAdapter : RecyclerView.Adapter<AccountAndSyncBackupAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvBackupName)
        val time: TextView = view.findViewById(R.id.tvBackupTime)
        val place: TextView = view.findViewById(R.id.tvBackupPlace)
        val delete: View = view.findViewById(R.id.ivBackupDelete)
    }

    private val items: MutableList<BackupItem> = mutableListOf()
    private var diffCallback: DiffUtil.ItemCallback<BackupItem>? = null

    val data: List<BackupItem>
        get() = items

    fun setDiffCallback(callback: DiffUtil.ItemCallback<BackupItem>) {
        diffCallback = callback
    }

    /**
     * Shows the new list (null: none), telling the list only what changed when a diff callback is set.
     */
    fun setDiffNewData(list: MutableList<BackupItem>?) {
        val newItems = list?.toList() ?: emptyList()
        val callback = diffCallback
        if (callback == null) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
            return
        }
        val oldItems = items.toList()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = newItems.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                callback.areItemsTheSame(oldItems[oldPosition], newItems[newPosition])

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                callback.areContentsTheSame(oldItems[oldPosition], newItems[newPosition])
        })
        items.clear()
        items.addAll(newItems)
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_account_and_sync_backup, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        holder.name.text = (item.info["name"] as String?) ?: item.file?.name ?: item.netFile?.fileName()
        val size = item.info["size"] as Long?
        holder.time.text = listOfNotNull(
            item.info["createTime"] as String?,
            size?.let { Formatter.formatShortFileSize(context, it) }
        ).joinToString("  ")
        holder.place.setText(
            when {
                item.file != null && item.netFile != null -> R.string.backup_local_and_net
                item.file != null -> R.string.backup_local
                else -> R.string.backup_net
            }
        )
        val openMenu = View.OnLongClickListener { view ->
            val host = host(view.context) ?: return@OnLongClickListener false
            host.currOperateBackupFileData = items.getOrNull(holder.bindingAdapterPosition) ?: return@OnLongClickListener false
            view.showContextMenu()
        }
        holder.itemView.setOnLongClickListener(openMenu)
        holder.itemView.setOnClickListener { openMenu.onLongClick(it) }
        holder.delete.setOnClickListener { view ->
            items.getOrNull(holder.bindingAdapterPosition)?.let { confirmDelete(view.context, it) }
        }
    }

    /**
     * Asks which copies go: local and net copy gives "this device" or "both"; one copy gives just that one.
     */
    private fun confirmDelete(context: Context, item: BackupItem) {
        val host = host(context) ?: return
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.backup_delete)
            .setMessage(context.getString(R.string.backup_delete_confirm, item.info["name"] ?: ""))
            .setNegativeButton(R.string.cancel, null)
        when {
            item.file != null && item.netFile != null -> builder
                .setPositiveButton(R.string.backup_delete_local) { _, _ -> host.deleteBackUp(item, false) }
                .setNeutralButton(R.string.backup_delete_both) { _, _ -> host.deleteBackUp(item, true) }
            item.file != null -> builder
                .setPositiveButton(R.string.backup_delete_local) { _, _ -> host.deleteBackUp(item, false) }
            else -> builder
                .setPositiveButton(R.string.backup_delete_net) { _, _ -> host.deleteBackUp(item, true) }
        }
        builder.show()
    }

    private fun host(context: Context?): AccountAndSyncActivity? {
        var c = context
        while (c is ContextWrapper) {
            if (c is AccountAndSyncActivity) return c
            c = c.baseContext
        }
        return null
    }
}
