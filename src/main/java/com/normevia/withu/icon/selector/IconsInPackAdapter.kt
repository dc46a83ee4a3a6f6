package com.normevia.withu.icon.selector

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.common.res.R
import base.launcher.core.iconpack.IconPack
import base.launcher.core.iconpack.IconPackHelper
import com.kit.widget.recyclerview.ScrollRecyclerView
import com.normevia.withu.docker.Dockable
import common.kit.util.log.Log2
import lib.kit.utils.ToastUtils
import java.lang.ref.WeakReference
import java.util.concurrent.Executors

/**
 * The icon grid of the icon-pack picker: all icons of a pack, or only the named ones while a search
 * runs. Clicking an icon makes it the dock item's icon and ends the picker with RESULT_OK.
 */
class IconsInPackAdapter(
    private val context: WeakReference<Context>,
    private val recyclerView: WeakReference<ScrollRecyclerView>,
    private val dockable: Dockable?,
    private var iconPack: IconPack?
) : RecyclerView.Adapter<IconsInPackAdapter.IconHolder>() {

    private var names: List<String> = iconPack?.iconNames ?: emptyList()

    class IconHolder(view: View) : RecyclerView.ViewHolder(view) {
        val picture: ImageView = view.findViewById(R.id.picture)
        val title: TextView = view.findViewById(R.id.tvTitle)
    }

    /**
     * Shows every icon of the pack (nothing for null), from the top.
     */
    fun showPack(pack: IconPack?) {
        iconPack = pack
        names = pack?.iconNames ?: emptyList()
        notifyDataSetChanged()
        recyclerView.get()?.scrollToPosition(0)
    }

    /**
     * Shows only the named icons of the current pack, from the top.
     */
    fun setMatches(matches: MutableList<String>) {
        names = ArrayList(matches)
        notifyDataSetChanged()
        recyclerView.get()?.scrollToPosition(0)
    }

    override fun getItemCount(): Int = names.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconHolder =
        IconHolder(LayoutInflater.from(context.get() ?: parent.context).inflate(R.layout.item_icon_in_pack, parent, false))

    override fun onBindViewHolder(holder: IconHolder, position: Int) {
        val name = names[position]
        val pack = iconPack
        holder.picture.setImageDrawable(pack?.getIcon(name))
        holder.title.text = name
        holder.itemView.setOnClickListener {
            if (pack != null && dockable != null) pick(holder.itemView.context, dockable, pack, name)
        }
    }

    companion object {
        private val worker = Executors.newSingleThreadExecutor()

        /**
         * Writes the icon as the item's replaced icon off the main thread, then ends the picker
         * with RESULT_OK and an intent holding the item ("Dockable") and the icon's path
         * ("iconPath"); a failure is told in a toast and the picker stays.
         */
        fun pick(context: Context, dockable: Dockable, pack: IconPack, name: String) {
            val activity = findActivity(context) ?: return
            worker.execute {
                val path = try {
                    IconPackHelper.apply(dockable, pack, name)
                } catch (e: RuntimeException) {
                    Log2.debug("icon not applied: $e")
                    null
                }
                activity.runOnUiThread {
                    if (activity.isFinishing) return@runOnUiThread
                    if (path == null) {
                        ToastUtils.show(R.string.error_icon_not_applied)
                    } else {
                        activity.setResult(Activity.RESULT_OK,
                            Intent().putExtra("Dockable", dockable).putExtra("iconPath", path))
                        activity.finish()
                    }
                }
            }
        }

        private fun findActivity(context: Context?): Activity? {
            var current = context
            while (current != null) {
                if (current is Activity) return current
                current = (current as? ContextWrapper)?.baseContext
            }
            return null
        }
    }
}
