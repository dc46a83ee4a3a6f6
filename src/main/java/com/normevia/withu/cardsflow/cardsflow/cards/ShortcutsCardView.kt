/*
 * Shows the stored shortcuts from ShortcutManager in a horizontal row, with a one-line empty text
 * when there are none. A tap goes to ShortcutManager.launch, and a long press asks for
 * confirmation before ShortcutManager.remove. The receiver is registered for
 * ACTION_SHORTCUTS_CHANGED only between attach and detach, and every broadcast it gets reruns
 * refresh. refresh runs at creation and again on each attach, so changes made while the view was
 * detached show up once it returns.
 */
package com.normevia.withu.cardsflow.cardsflow.cards

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.normevia.withu.R
import com.normevia.withu.broadcast.ZhaoBroadcastReceiver
import com.normevia.withu.shortcuts.ShortcutManager
import core.kit.broadcast.BroadcastUtils
import lib.core.utils.bitmap.BitmapUtils
import lib.kit.utils.FileUtils

/**
 * The cards flow's shortcuts card: the shortcuts the user added ([ShortcutManager]) as a row of icons with their
 * names. A tap starts one, a long press offers to remove it. The row follows every change while it is shown.
 */
class ShortcutsCardView(context: Context) : FrameLayout(context), CardContent {

    val recyclerView: RecyclerView = RecyclerView(context)

    private val adapter = ShortcutAdapter()

    private val receiver = object : ZhaoBroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refresh()
        }
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The empty view is inflated with the list as its parent only for its layout parameters.
        // The adapter shows it in place of the row while the data is empty.
        adapter.setEmptyView(EmptyViews.create(context, recyclerView, R.string.emtpyview_shortcuts_desc))
        adapter.setOnItemClickListener { _, view, position ->
            adapter.data.getOrNull(position)?.let { ShortcutManager.launch(view.context, it) }
        }
        adapter.setOnItemLongClickListener { _, view, position ->
            val shortcut = adapter.data.getOrNull(position) ?: return@setOnItemLongClickListener false
            // The shortcut is removed only when OK is pressed. A null name shows as empty text in
            // the question.
            AlertDialog.Builder(view.context)
                .setMessage(view.context.getString(R.string.cards_flow_remove_shortcut, shortcut.name ?: ""))
                .setPositiveButton(android.R.string.ok) { _, _ -> ShortcutManager.remove(shortcut) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            // Returning true marks the long press as handled, so the view does not also deliver a
            // click for it.
            true
        }
        refresh()
    }

    /**
     * Shows the kept shortcuts again.
     */
    override fun refresh() {
        adapter.setNewData(ShortcutManager.getShortcuts().toMutableList())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The view registers for changes before it reloads, so a change that happens after this
        // point still reaches the row.
        BroadcastUtils.register(receiver, ShortcutManager.ACTION_SHORTCUTS_CHANGED)
        refresh()
    }

    override fun onDetachedFromWindow() {
        // This undoes the registration made in onAttachedToWindow, so a detached card receives no
        // more broadcasts.
        BroadcastUtils.unregister(receiver)
        super.onDetachedFromWindow()
    }

    private class ShortcutAdapter :
        BaseQuickAdapter<ShortcutManager.Shortcut, BaseViewHolder>(R.layout.item_bene_mind) {
        override fun convert(holder: BaseViewHolder, item: ShortcutManager.Shortcut) {
            holder.setText(R.id.tvName, item.name ?: "")
            val icon = holder.getView<ImageView>(R.id.ivIcon)
            // The icon file is decoded only when a path is set and the file exists. If there is no
            // path, no file, or the decode returns null, the default activity icon is used
            // instead.
            val bitmap = item.iconPath?.takeIf { FileUtils.exists(it) }?.let { BitmapUtils.decodeFile(it, false) }
            if (bitmap != null) {
                icon.setImageBitmap(bitmap)
            } else {
                // Here context is the adapter's own, because this nested class is not inner and
                // cannot reach the view's context.
                icon.setImageDrawable(context.packageManager.defaultActivityIcon)
            }
        }
    }
}
