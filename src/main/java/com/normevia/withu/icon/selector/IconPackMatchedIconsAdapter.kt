package com.normevia.withu.icon.selector

import android.view.View
import base.common.res.R
import base.launcher.core.iconpack.IconPackHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.normevia.withu.app.adapter.QuickAdapter
import com.normevia.withu.docker.Dockable

/**
 * The strip of icons the installed packs have for the dock item's app, each with its pack's name;
 * clicking one makes it the item's icon and ends the picker, as in [IconsInPackAdapter].
 */
class IconPackMatchedIconsAdapter(private val dockable: Dockable) :
    QuickAdapter<IconPackHelper.PackIcon, Any, Any, QuickAdapter.QuickViewHolder>(R.layout.item_icon_matched) {

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val icon = data.getOrNull(position) ?: return
                IconsInPackAdapter.pick(view.context, dockable, icon.pack, icon.name)
            }
        })
    }

    override fun convert(helper: QuickAdapter.QuickViewHolder, item: IconPackHelper.PackIcon?) {
        if (item == null) return
        helper.getImage(R.id.picture)?.setImageDrawable(item.drawable)
        helper.getTextView(R.id.tvTitle).text = item.pack.label
    }
}
