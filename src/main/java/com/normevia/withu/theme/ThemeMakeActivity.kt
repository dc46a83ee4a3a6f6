/*
 * Screen for assembling a theme from a title, an author, a description, an icon and up to three
 * preview images. The three text fields are edited through input dialogs that write trimmed text
 * back into their TextViews. The icon and the previews come from an image picker whose results
 * return through onActivityResult, keyed by request code 8005 for the icon and 8006 for a preview.
 * The icon's picked path is stored in the icon view's tag, which submitTheme later reads together
 * with the three TextViews. Preview images live in the preview adapter's data, and a footer card
 * for adding more stays visible only while fewer than three images are present.
 */
package com.normevia.withu.theme

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField
import com.afollestad.materialdialogs.input.input
import com.kit.app.core.AppMaster
import com.kit.app.toUrl
import com.kit.ui.base.launchTask
import com.kit.ui.base.withUi
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.normevia.withu.app.adapter.QuickAdapter
import com.normevia.withu.app.recyclerviewlayoutmanager.BaseLinearLayoutManager
import com.normevia.withu.app.ui.SimpleActivity
import lib.kit.image.loader.ImageLoader
import lib.kit.res.R
import lib.kit.utils.ListUtils
import lib.kit.utils.ColorUtils
import lib.kit.utils.DrawableUtils
import lib.kit.utils.LayoutInflaterUtils
import lib.kit.utils.ResUtils
import lib.kit.utils.ScreenUtils
import lib.kit.utils.StringUtils
import lib.kit.utils.TextUtils
import lib.kit.utils.ToastUtils
import lib.kit.utils.ViewUtils
import lib.kit.utils.log.LogUtils
import lib.media.picker.helper.PictureSelectorLauncher

/**
 * 主题工具
 *
 */
class ThemeMakeActivity : SimpleActivity() {
    /**
     * Each field holds the last dialog built by its show method. It is checked for isShowing so
     * that a second tap while that dialog is open does nothing, and it is replaced each time a new
     * dialog is built.
     */
    private var titleDialog: MaterialDialog? = null
    private var authorDialog: MaterialDialog? = null
    private var descDialog: MaterialDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_theme_make
    }

    /**
     * Wires every view once before the screen is used: the icon picker, the preview list with its
     * add footer, the three text-field dialogs and the export action in the title bar.
     */
    override fun onBeforeInit() {
        super.onBeforeInit()
        getView<TextView>(R.id.titleView).text = ResUtils.getString(R.string.theme_make)

        // 主题Icon
        getView<ImageView>(R.id.icon).let {
            // The tinted add-image drawable is shown as a placeholder until onActivityResult loads
            // the picked icon into this same view.
            ImageLoader.getInstance().apply {
                placeholder(
                    DrawableUtils.tint(
                        ResUtils.getDrawable(R.drawable.ic_image_select_add),
                        ColorUtils.toDrawableColor(ResUtils.getColor(R.color.app_bg0))
                    )
                )
                into(it)
            }
            it.setOnClickListener {
                // Request code 8005 is what onActivityResult matches to send the first picked
                // image to the icon.
                PictureSelectorLauncher.open(this, PictureMimeType.ofImage(), 1, 1, true, true, true).forResult(8005)
            }
        }

        // 预览
        getView<RecyclerView>(R.id.rvPreview).let {
            it.layoutManager = BaseLinearLayoutManager(
                it.context,
                RecyclerView.HORIZONTAL,
                false
            )
            // Leaves a right gap of divider_height_group after each child view, so neighbouring
            // cards in the horizontal list do not touch.
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    outRect.set(
                        0,
                        0,
                        ResUtils.getDimension(R.dimen.divider_height_group).toInt(),
                        0
                    )
                }
            })
            it.adapter =
                object : QuickAdapter<String, Any, Any, QuickAdapter.QuickViewHolder>(R.layout.item_layout_theme_make_preview) {
                    override fun convert(helper: QuickAdapter.QuickViewHolder, item: String?) {
                        helper.itemView.background = ResUtils.getDrawable(R.drawable.bg_round_corner)
                        // Cards are half the screen wide and 16:9 tall, using integer math. For
                        // example, a width of 1080 gives cards 540 wide and 540*16/9 = 960 tall.
                        // addPreviewFooter uses the same formula, so the footer card matches the
                        // image cards.
                        helper.itemView.layoutParams.width = ScreenUtils.getScreenWidth(this@ThemeMakeActivity) / 2
                        helper.itemView.layoutParams.height = ScreenUtils.getScreenWidth(this@ThemeMakeActivity) / 2 * 16 /9
                        ImageLoader.getInstance().apply {
                            load(item.toUrl())
                            into(helper.getView(R.id.imageView))
                        }
                    }
                }
            val previewAdapter = it.adapter as QuickAdapter<String, *, *, *>
            // Items are compared only by their path string. DiffUtil therefore treats two equal
            // paths as the same item with the same content.
            previewAdapter.setDiffCallback(object : DiffUtil.ItemCallback<String>() {
                override fun areItemsTheSame(oldItem: String, newItem: String) =
                    oldItem == newItem

                override fun areContentsTheSame(oldItem: String, newItem: String) =
                    oldItem == newItem
            })
            // A long press removes the pressed image from the adapter data and notifies the
            // removal. It then re-adds the footer, so the add card returns after the list drops
            // below the three-image limit applied in onActivityResult. Returning true consumes the
            // press.
            previewAdapter.setOnItemLongClickListener { _, _, pos ->
                previewAdapter.data.removeAt(pos)
                previewAdapter.notifyItemRemoved(pos)
                addPreviewFooter()
                true
            }
            // Added up front so that an empty preview list still shows an add card.
            addPreviewFooter()
        }

        getView<TextView>(R.id.tvName).setOnClickListener { showTitleDialog() }
        getView<TextView>(R.id.tvAuthor).setOnClickListener { showAuthorDialog() }
        getView<TextView>(R.id.tvDesc).setOnClickListener { showDescDialog() }

        getView<TextView>(R.id.tvRight).let {
            it.visibility = View.VISIBLE
            it.text = ResUtils.getString(R.string.export)
            it.setOnClickListener { submitTheme() }
        }
    }

    /**
     * Inflates a new footer on each call and sets it on the preview adapter through setFooterView.
     * rvPreview is passed as the parent without attaching, and the layout params are then replaced
     * with the card size. Tapping the footer opens the picker with request code 8006, whose result
     * onActivityResult appends to the previews.
     */
    private fun addPreviewFooter() {
        LayoutInflaterUtils.from(AppMaster.getInstance().context)?.let {
            it.inflate(
                R.layout.item_layout_theme_make_preview_foot,
                getView<ViewGroup>(R.id.rvPreview),
                false
            )?.let { footerView ->
                footerView.layoutParams = RecyclerView.LayoutParams(
                    ScreenUtils.getScreenWidth(this) / 2,
                    ScreenUtils.getScreenWidth(this) / 2 * 16 /9
                )
                footerView.setOnClickListener {
                    PictureSelectorLauncher.open(this, PictureMimeType.ofImage(), 9, 16, true, true, true)
                        .forResult(8006)
                }
                footerView.background = ResUtils.getDrawable(R.drawable.bg_round_corner)
                getView<RecyclerView>(R.id.rvPreview).let { recyclerView ->
                    (recyclerView.adapter as QuickAdapter<*, *, *, *>?)?.let { adapter ->
                        adapter.setFooterView(footerView)
                    }
                }
            }
        }
    }

    /**
     * Checks the fields in a fixed order and shows one toast, for the first blank field or wait_me
     * if none is blank. For example, a filled name with a blank description and a blank author
     * yields theme_desc_rule. The icon counts as set only when onActivityResult has stored a
     * non-blank path in the icon view's tag.
     */
    private fun submitTheme() {
        val name = getView<TextView>(R.id.tvName).text.toString()
        val desc = getView<TextView>(R.id.tvDesc).text.toString()
        val author = getView<TextView>(R.id.tvAuthor).text.toString()
        val icon = getView<ImageView?>(R.id.icon)?.tag as String?
        when {
            name.isBlank() -> R.string.theme_title_rule
            desc.isBlank() -> R.string.theme_desc_rule
            author.isBlank() -> R.string.theme_author_rule
            icon == null || icon.isBlank()-> R.string.theme_icon_rule
            else -> R.string.wait_me
        }.let { ToastUtils.show(it) }
    }

    private fun showAuthorDialog() {
        if (authorDialog?.isShowing == true) return
        val content = ResUtils.getLimitedString(R.string.theme_make_rule, 0, 100)
        val error = ResUtils.getLimitedString(R.string.theme_make_rule, 0, 100)
        // Because of noAutoDismiss, the buttons and the input callback do not close the dialog
        // themselves, so every branch below calls dismiss explicitly.
        authorDialog = MaterialDialog(this).title(R.string.theme_make_author_set)
            .cancelable(true).noAutoDismiss().apply {

                negativeButton(R.string.cancel) {
                    it.dismiss()
                }
                // Non-empty trimmed input is formatted into tvAuthor. Empty input clears tvAuthor
                // and restores its hint, so submitTheme then reports theme_author_rule.
                input(
                    hint = content,
                    inputType = InputType.TYPE_CLASS_TEXT,
                    maxLength = 100
                ) { dialog, text ->
                    if (!StringUtils.isEmpty(text.trim().toString())) {
                        val length = TextUtils.countChars(text.trim().toString().length)
                        // A count outside 0..100 closes the dialog and shows the rule text as a
                        // toast, leaving tvAuthor with its previous text.
                        if (length < 0 || length > 100) {
                            dialog.dismiss()
                            ToastUtils.show(error)
                            return@input
                        } else {
                            getView<TextView>(R.id.tvAuthor).text =
                                TextUtils.format(text.trim().toString())
                        }
                    } else {
                        getView<TextView>(R.id.tvAuthor).hint =
                            ResUtils.getString(R.string.theme_make_author_hint)
                        getView<TextView>(R.id.tvAuthor).text = ""
                    }
                    dialog.dismiss()
                }
                show()
            }
        // After the dialog is built, its input field gets a visible cursor and a light gray tint
        // before it is shown.
        authorDialog?.getInputField()?.isCursorVisible = true
        ViewUtils.setTint(authorDialog?.getInputField(), Color.LTGRAY)
        authorDialog?.show()
    }

    /**
     * Same flow as showAuthorDialog, but for tvDesc with a limit of 1000 characters. An empty
     * input restores theme_make_desc_hint.
     */
    private fun showDescDialog() {
        if (descDialog?.isShowing == true) return
        val content = ResUtils.getLimitedString(R.string.theme_make_rule, 0, 1000)
        val error = ResUtils.getLimitedString(R.string.theme_make_rule, 0, 1000)
        descDialog = MaterialDialog(this).title(R.string.theme_make_desc_set)
            .cancelable(true).noAutoDismiss().apply {

                negativeButton(R.string.cancel) {
                    it.dismiss()
                }
                input(
                    hint = content,
                    inputType = InputType.TYPE_CLASS_TEXT,
                    maxLength = 1000
                ) { dialog, text ->
                    if (!StringUtils.isEmpty(text.trim().toString())) {
                        val length = TextUtils.countChars(text.trim().toString().length)
                        if (length < 0 || length > 1000) {
                            dialog.dismiss()
                            ToastUtils.show(error)
                            return@input
                        } else {
                            getView<TextView>(R.id.tvDesc).text =
                                TextUtils.format(text.trim().toString())
                        }
                    } else {
                        getView<TextView>(R.id.tvDesc).hint =
                            ResUtils.getString(R.string.theme_make_desc_hint)
                        getView<TextView>(R.id.tvDesc).text = ""
                    }
                    dialog.dismiss()
                }
                show()
            }
        descDialog?.getInputField()?.isCursorVisible = true
        ViewUtils.setTint(descDialog?.getInputField(), Color.LTGRAY)
        descDialog?.show()
    }

    /**
     * Same flow as showAuthorDialog, but for tvName with a limit of 100. An empty input restores
     * theme_make_title_hint, which makes submitTheme report theme_title_rule.
     */
    private fun showTitleDialog() {
        if (titleDialog?.isShowing == true) return
        val content = ResUtils.getLimitedString(R.string.theme_make_rule, 0, 100)
        val error = ResUtils.getLimitedString(R.string.theme_make_rule, 0, 100)
        titleDialog = MaterialDialog(this).title(R.string.theme_make_title_set)
            .cancelable(true).noAutoDismiss().apply {

                negativeButton(R.string.cancel) {
                    it.dismiss()
                }
                input(
                    hint = content,
                    inputType = InputType.TYPE_CLASS_TEXT,
                    maxLength = 100
                ) { dialog, text ->
                    if (!StringUtils.isEmpty(text.trim().toString())) {
                        val length = TextUtils.countChars(text.trim().toString().length)
                        if (length < 0 || length > 100) {
                            dialog.dismiss()
                            ToastUtils.show(error)
                            return@input
                        } else {
                            getView<TextView>(R.id.tvName).text = TextUtils.format(text.trim().toString())
                        }
                    } else {
                        getView<TextView>(R.id.tvName).hint = ResUtils.getString(R.string.theme_make_title_hint)
                        getView<TextView>(R.id.tvName).text = ""
                    }
                    dialog.dismiss()
                }
                show()
            }
        titleDialog?.getInputField()?.isCursorVisible = true
        ViewUtils.setTint(titleDialog?.getInputField(), Color.LTGRAY)
        titleDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled pick leaves the icon and the previews
        // unchanged. The result list is read once and shared by both request codes.
        if (resultCode == Activity.RESULT_OK) {
            val list = PictureSelector.obtainMultipleResult(data)
            when(requestCode){
                8005 -> {
                    launchTask{
                        list.let {
                            LogUtils.log("callBack_result list:$list")
                            if (!ListUtils.isEmpty(list)) {
                                // Only the first picked item is used, through its cutPath. An
                                // empty path is ignored.
                                val path = it[0].cutPath
                                LogUtils.log("callBack_result:$path")
                                if (!StringUtils.isEmpty(path)) {
                                    withUi {
                                        // Stores the path in the tag so that submitTheme can
                                        // confirm an icon was chosen.
                                        getView<View?>(R.id.icon)?.tag = path
                                        ImageLoader.getInstance().apply {
                                            load(path.toUrl())
                                            into(getView<ImageView>(R.id.icon))
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                8006 -> {
                    launchTask{
                        LogUtils.log("callBack_result list:$list")
                        if (!ListUtils.isEmpty(list)) {
                            // As with the icon, only the first picked item's cutPath is used.
                            val path = list[0].cutPath
                            LogUtils.log("callBack_result:$path")
                            // The adapter's data is read on the UI thread, where a long press edits it.
                            if (!StringUtils.isEmpty(path)) withUi {
                                getView<RecyclerView>(R.id.rvPreview).let { recyclerView ->
                                    ((recyclerView.adapter as QuickAdapter<String, *, *, *>?)?.data)?.let {
                                        // A new list is built instead of appending to the
                                        // adapter's own data, so the current list stays unchanged
                                        // until setNewData runs.
                                        val newData = ArrayList<String>(it)
                                        // The new path goes at the end, so the newest preview is
                                        // shown last.
                                        newData.add(path)
                                        withUi {
                                            val previewView = getView<RecyclerView>(R.id.rvPreview)
                                            (previewView.adapter as QuickAdapter<String, *, *, *>?)?.setNewData(newData)
                                            // The scroll is delayed 50 ms so that the list handed
                                            // to setNewData has laid out its new last item before
                                            // smoothScrollToPosition moves to index size-1.
                                            previewView.postDelayed({ previewView.smoothScrollToPosition(newData.size -1) }, 50)
                                            // Three images is the limit for showing the add card.
                                            // At 2 images the footer is re-added, and reaching 3
                                            // removes it, so no further picks can be started from
                                            // the list until a long press removes an image.
                                            if (newData.size >= 3) {
                                                (previewView.adapter as QuickAdapter<*, *, *, *>?)?.removeAllFooterView()
                                            } else {
                                                addPreviewFooter()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
