package com.normevia.withu.search

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.normevia.withu.app.adapter.QuickAdapter
import com.normevia.withu.launcher.LauncherActions
import com.normevia.withu.launcher.bean.LaunchableInfo
import lib.kit.image.loader.ImageLoader
import lib.kit.res.R
import lib.kit.utils.FileUtils
import java.util.Locale

/**
 * The apps of the A-Z list: icon and label, with the section letter shown on the first app of each
 * section; a click starts the app.
 */
class LaunchableAlphabetAdapter :
    QuickAdapter<LaunchableInfo, Any, Any, QuickAdapter.QuickViewHolder>(R.layout.item_launchable_alphabet) {

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                data.getOrNull(position)?.let { LauncherActions.LauncherActionsUtil.launch(view.context, it) }
            }
        })
    }

    override fun convert(helper: QuickAdapter.QuickViewHolder, item: LaunchableInfo?) {
        if (item == null) return
        helper.getTextView(R.id.tvTitle).text = labelOf(item)
        val position = data.indexOf(item)
        val section = sectionTitleOf(item)
        val firstOfSection = position <= 0 || sectionTitleOf(data[position - 1]) != section
        helper.getTextView(R.id.tvSection).apply {
            text = section
            visibility = if (firstOfSection) View.VISIBLE else View.INVISIBLE
        }
        showIcon(helper.getView(R.id.picture), item)
    }

    /**
     * Shows the given apps in place of the current ones.
     */
    fun updateLaunchables(launchables: MutableList<LaunchableInfo>) {
        setList(launchables)
    }

    private fun showIcon(imageView: ImageView, item: LaunchableInfo) {
        val path = item.effectiveIconPath
        if (FileUtils.isValidFile(path)) {
            ImageLoader.getInstance().load(path).into(imageView)
        } else {
            imageView.setImageDrawable(activityIcon(imageView.context, item))
        }
    }

    private fun activityIcon(context: Context, item: LaunchableInfo): Drawable? {
        val pm = context.packageManager
        return try {
            pm.getActivityIcon(item.componentName)
        } catch (e: PackageManager.NameNotFoundException) {
            pm.defaultActivityIcon
        }
    }

    companion object {
        /**
         * The label the user sees: the name the user gave the app, else its own.
         */
        @JvmStatic
        fun labelOf(info: LaunchableInfo): String =
            info.replaceName?.takeIf { it.isNotBlank() } ?: info.name ?: ""

        /**
         * The A-Z section of an app: the first letter of its pinyin (of its label when it has no
         * pinyin), upper case; "#" when that is not a letter A-Z.
         */
        @JvmStatic
        fun sectionTitleOf(info: LaunchableInfo): String {
            val text = info.pinyin.ifEmpty { labelOf(info) }
            val first = text.firstOrNull()?.uppercase(Locale.ROOT)?.firstOrNull() ?: return "#"
            return if (first in 'A'..'Z') first.toString() else "#"
        }
    }
}
