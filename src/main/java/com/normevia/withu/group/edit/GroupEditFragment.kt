/*
 * Shows a full-screen editor for one launcher group: a draggable grid of the group's own
 * launchables above a horizontal strip of launchables from other groups. readArguments sets
 * groupInfo, then onViewReady finds the views, picks the background and calls setupLayoutManagers
 * and adjustBaselineHeight. After the first layout pass, onLayoutReady builds the drag-and-drop
 * grid adapter and loads both lists from LaunchableInfoRepository. The two adapters hold
 * references to each other, and these links are set again in several places because the grid
 * adapter is created later. Entry and exit use a circular reveal centred on RevealCenter.position,
 * and exit removes the fragment once the reveal has shrunk.
 */
package com.normevia.withu.group.edit

import android.animation.Animator
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.BaseRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator
import com.kit.app.ResultCallback
import com.kit.app.UriUtils
import com.kit.app.core.AppMaster
import com.kit.app.theme.ThemeUtils
import com.kit.ui.base.launchCoroutine
import com.kit.ui.base.withDispatcher
import com.normevia.withu.app.ui.SimpleFragment
import com.normevia.withu.app.widget.recyclerview.LauncherGridLayoutManager
import com.normevia.withu.app.widget.recyclerview.LauncherLinearLayoutManager
import com.normevia.withu.cardsflow.cardsflow.CardsFlowSettingsApplicationGroupActivity
import com.normevia.withu.launcher.LaunchInfoDiffCallback
import com.normevia.withu.launcher.LauncherDataHub
import com.normevia.withu.launcher.LauncherEvent
import com.normevia.withu.launcher.bean.GroupInfo
import com.normevia.withu.launcher.bean.LaunchableInfo
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import core.kit.broadcast.BroadcastUtils
import lib.kit.image.loader.ImageLoader
import lib.kit.res.R
import common.kit.shape.ShapeBuilder
import lib.kit.utils.DensityUtils
import lib.kit.utils.FileUtils
import lib.kit.utils.ResUtils
import lib.kit.utils.ScreenUtils
import lib.kit.utils.StringUtils
import lib.launcher.core.common.EventPoster
import app.launcher.IconPaths
import app.launcher.AppSettings
import lib.launcher.core.common.RevealCenter
import app.launcher.WallpaperResourceHolder
import lib.launcher.data.db.GroupInfoRepository
import lib.launcher.data.db.LaunchableInfoRepository

open class GroupEditFragment : SimpleFragment(), GroupEditListener {

    private lateinit var tvGroupName: TextView

    private lateinit var bottomRecyclerView: RecyclerView
    /**
     * Assigned in onViewReady before setupLayoutManagers runs, so overrides of setupLayoutManagers
     * can rely on it.
     */
    protected lateinit var rvGroup: BaseRecyclerView

    /**
     * Created in setupLayoutManagers; onStart dereferences it with !!, so the view must have been
     * set up first.
     */
    var bottomAdapter: BottomEditAdapter? = null
        private set
    /**
     * Stays null until onLayoutReady runs after the first layout, so earlier link calls skip it
     * and hand null to the bottom adapter.
     */
    var groupLaunchInfoAdapter: GroupItemEditAdapter? = null
        private set

    /**
     * When false, createAnimator passes a duration of 0, so the reveal completes at once.
     */
    private var animateEnabled: Boolean = false

    /**
     * Set only by readArguments, from the "GroupInfo" argument that newInstance stores.
     */
    private lateinit var groupInfo: GroupInfo

    /**
     * On exit the bottom strip is emptied before the reveal starts.
     */
    private fun createAnimator(enter: Boolean): Animator? {
        if (!enter) {
            bottomAdapter?.setList(null)
        }
        return createCircularAnimator(enter, if (!animateEnabled) 0L else animDuration.toLong())
    }

    /**
     * Returns null, with no visibility change, when the fragment is detached or being removed,
     * when it is exiting while not visible, or when RevealCenter.position is null. On enter the
     * radius grows from 0 to maxScreenDimension, and on exit it runs the other way.
     */
    private fun createCircularAnimator(enter: Boolean, duration: Long): Animator? {
        var anim: Animator? = null
        if (isDetached || isRemoving || !(enter || isVisible)) return null
        if (RevealCenter.position != null) {
            try {
                anim =
                    ViewAnimationUtils.createCircularReveal(getView<View>(R.id.layoutRoot), RevealCenter.position!![0], RevealCenter.position!![1], if (enter) 0F else maxScreenDimension, if (enter) maxScreenDimension else 0F)
                            .setDuration(duration)
            } catch (ex: IllegalStateException) {
            }
            // Creating the reveal threw, so the end state is applied at once: the root is shown,
            // or it is hidden and the fragment is removed.
            if (anim == null) {
                if (enter) {
                    getView<View>(R.id.layoutRoot).visibility = View.VISIBLE
                } else {
                    getView<View>(R.id.layoutRoot).visibility = View.GONE
                    // commitAllowingStateLoss lets the removal go through even after the host's
                    // state has been saved.
                    fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
                }
            }
            anim?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    getView<View>(R.id.layoutRoot).visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The view can be torn down before the reveal finishes, and then getView would
                    // have nothing to hide.
                    if (!isViewCreated) return
                    if (!enter) {
                        getView<View>(R.id.layoutRoot).visibility = View.GONE
                        fragmentManager?.beginTransaction()?.remove(this@GroupEditFragment)?.commitAllowingStateLoss()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        return anim
    }

    /**
     * Sets the top margin to the status-bar height, replacing the value onViewReady set just
     * before this call.
     */
    protected open fun setupLayoutManagers() {
        val st = getView<View>(R.id.top)
        val layoutParams = st.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(activity)
        // The listener removes itself, so onLayoutReady runs only once, after rvGroup has been
        // laid out.
        rvGroup.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    rvGroup.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    onLayoutReady()
                }
            }
        )
        // Both branches use desktopColumnCount columns and differ only in the last argument: false
        // for "home", true otherwise. "home" also hides the icon and clears the padding.
        val layoutManager =
            if ("home" == groupInfo.groupName) {
                getView<View>(R.id.ivIcon).visibility = View.GONE
                rvGroup.setPadding(0, 0, 0, 0)
                LauncherGridLayoutManager(
                    activity, AppSettings.getInstance()
                    .desktopColumnCount, RecyclerView.VERTICAL, false
                )
            } else {
                getView<View>(R.id.ivIcon).visibility = View.VISIBLE
                // replaceIconPath wins only if it is non-empty and the file exists; otherwise
                // iconPath is loaded at 80×80 dp.
                val iconPath = groupInfo.replaceIconPath.takeIf { StringUtils.isEmpty(it).not() && FileUtils.isExists(it) } ?: groupInfo.iconPath
                val imageLoader = ImageLoader.getInstance()
                imageLoader.url(UriUtils.fromFilePath(iconPath))
                val options = imageLoader.options()
                options.resize(DensityUtils.dp2px(80), DensityUtils.dp2px(80))
                options.version(groupInfo.iconVersion)
                options.build().into(getView<ImageView>(R.id.ivIcon))
                LauncherGridLayoutManager(
                    activity, AppSettings.getInstance().desktopColumnCount, RecyclerView.VERTICAL, true
                )
            }
        rvGroup.layoutManager = layoutManager
        rvGroup.setHasFixedSize(true)

        // Register for context menu
        if (activity is Activity) (activity as Activity).registerForContextMenu(rvGroup)

        bottomRecyclerView.layoutManager = LauncherLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        bottomAdapter = BottomEditAdapter(groupInfo).apply {
            setListener(this@GroupEditFragment)
            animationEnable = true
            setDiffCallback(LaunchInfoDiffCallback())
        }
        bottomRecyclerView.adapter = bottomAdapter
        // bottomAdapter was assigned just above, so !! holds here. groupLaunchInfoAdapter is still
        // null on first setup, so only the bottom side gets a link, and that link is null.
        groupLaunchInfoAdapter?.setBottomAdapter(bottomAdapter!!)
        bottomAdapter?.setGroupItemAdapter(groupLaunchInfoAdapter)
    }

    /**
     * Dragging starts only after a 750 ms long press, never on a plain move. Drops are checked
     * before they are accepted, and the dragged item stays opaque, unrotated and scaled to 1.1×.
     */
    private fun onLayoutReady() {

        val recyclerViewDragDropManager = RecyclerViewDragDropManager()
        recyclerViewDragDropManager.setInitiateOnLongPress(true)
        recyclerViewDragDropManager.setInitiateOnMove(false)
        recyclerViewDragDropManager.setCheckCanDropEnabled(true)
        recyclerViewDragDropManager.setLongPressTimeout(750)
        recyclerViewDragDropManager.setDragStartItemAnimationDuration(250)
        recyclerViewDragDropManager.setDraggingItemAlpha(1f)
        recyclerViewDragDropManager.setDraggingItemScale(1.1f)
        recyclerViewDragDropManager.setDraggingItemRotation(0f)

        val diffCallback = LaunchInfoDiffCallback()
        groupLaunchInfoAdapter = GroupItemEditAdapter(groupInfo).also { it: GroupItemEditAdapter ->
            it.listener = this
            it.setDiffCallback(diffCallback)
            it.animationEnable = true
        }
        // rvGroup must receive this wrapper rather than the raw adapter, and attachRecyclerView
        // runs after the adapter is set.
        val wrappedAdapter = recyclerViewDragDropManager.createWrappedAdapter(groupLaunchInfoAdapter!!) // wrap for dragging

        val animator = DraggableItemAnimator()
        rvGroup.adapter = wrappedAdapter // requires *wrapped* adapter
        rvGroup.itemAnimator = animator

        recyclerViewDragDropManager.attachRecyclerView(rvGroup)

        // This is the first point at which both adapters exist, so both links can now be non-null.
        groupLaunchInfoAdapter?.setBottomAdapter(bottomAdapter!!)
        bottomAdapter?.setGroupItemAdapter(groupLaunchInfoAdapter)

        loadGroupItems()
        loadLaunchables()
    }

    /**
     * Asks the repository directly rather than the adapter, because the grid may not be loaded
     * yet. If the group has no stored items, it is deleted and a broadcast carrying the GroupInfo
     * goes out. The exit reveal and the deletedGroup event follow in every case.
     */
    override fun callFinish() {
        launchCoroutine {
            // as stored: the list may not be loaded yet
            if (LaunchableInfoRepository.queryByGroup(groupInfo.groupName).isEmpty()) {
                saveGroupLaunchables(null)
                BroadcastUtils.create().apply {
                    putExtra("GroupInfo", groupInfo)
                    setAction("ACTION_LAUNCHER_GROUP_DELETED")
                    send()
                }
            }
            withDispatcher {
                val animator = createAnimator(false)
                animator?.start()
                EventPoster.post(LauncherEvent.deletedGroup())
            }
        }
    }

    /**
     * The "home" group has no icon view to refresh. Other groups reload the icon with the same
     * path rule as setup and then post replacedGroupIcon.
     */
    override fun onGroupEdited(groupInfo: GroupInfo) {

        if ("home" == groupInfo.groupName) {
            return
        }
        val iconPath = groupInfo.replaceIconPath.takeIf { StringUtils.isEmpty(it).not() && FileUtils.isExists(it) } ?: groupInfo.iconPath
        val imageLoader = ImageLoader.getInstance()
        imageLoader.url(UriUtils.fromFilePath(iconPath))
        val options = imageLoader.options()
        options.resize(DensityUtils.dp2px(80), DensityUtils.dp2px(80))
        options.version(groupInfo.iconVersion)
        options.build().into(getView<ImageView>(R.id.ivIcon))
        EventPoster.post(LauncherEvent.replacedGroupIcon())
    }

    private suspend fun saveGroupLaunchables(launchList: List<LaunchableInfo>?) {
        // The file at the group's icon path is deleted before the list is stored and the
        // emptied group is deleted.
        FileUtils.delete(IconPaths.groupIconPath(groupInfo))
        LaunchableInfoRepository.set(launchList)
        GroupInfoRepository.delete(groupInfo)
        // The data hub refresh and the icon event happen only after both repository writes have
        // finished.
        LauncherDataHub.refresh()
        EventPoster.post(LauncherEvent.replacedGroupIcon())
    }

    fun showWithAnimation() {
        val animator = createAnimator(true)
        animator?.start()
    }

    /**
     * Returns this so it can chain after newInstance. It must be called before showWithAnimation
     * or a transition to affect their duration.
     */
    fun withAnimation(enableAnim: Boolean): GroupEditFragment {
        animateEnabled = enableAnim
        return this
    }

    /**
     * Sorts by LaunchableInfoComparator and then drops the items already in this group, so the
     * strip lists only launchables from other groups. Null data reaches the adapter as null.
     */
    fun loadLaunchables() {
        LaunchableInfoRepository.loadAll(object : ResultCallback<MutableList<LaunchableInfo>> {
            override fun onResult(data: MutableList<LaunchableInfo>?) {
                if (data != null && data.size > 1) data.sortWith(LaunchableInfoComparator())
                data?.removeAll { it.groupName == groupInfo.groupName }
                bottomAdapter?.setDiffNewData(data as MutableList<LaunchableInfo?>?)
            }
        })
    }

    /**
     * In portrait the height is the navigation bar height plus 10 dp, for example 126 px + 30 px =
     * 156 px at 3× density. In landscape it is 10 dp only.
     */
    protected open fun adjustBaselineHeight() {
        val orientation = resources.configuration.orientation
        var navigationBarHeight = 0
        if (orientation == Configuration.ORIENTATION_PORTRAIT) navigationBarHeight = ScreenUtils.getNavigationBarHeight(activity)
        val v = getView<View>(R.id.baselineBottom)
        v.layoutParams.height = navigationBarHeight + DensityUtils.dp2px(10)
    }

    /**
     * Bottom padding: "home" always gets 20 px. Other groups get 100 dp when rvGroup is at least
     * as tall as itemHeight × (count / columns) using integer division; for example 9 items in 4
     * columns at itemHeight 200 gives 400, and a 1800 px grid gets 100 dp. Otherwise they get 20
     * px. A null or empty list shows the empty-group text.
     */
    fun loadGroupItems() {
        LaunchableInfoRepository.loadByGroup(groupInfo.groupName, object : ResultCallback<List<LaunchableInfo>> {
            override fun onResult(data: List<LaunchableInfo>?) {
                groupLaunchInfoAdapter?.setDiffNewData(data as MutableList<LaunchableInfo?>?)
                if (groupLaunchInfoAdapter != null && data != null) {
                    if ("home" == groupInfo.groupName) {
                        rvGroup.setPadding(0, 0, 0, 20)
                    } else if (rvGroup.height >= (groupLaunchInfoAdapter!!.itemHeight * (data.size / AppSettings.getInstance().desktopColumnCount)))
                        rvGroup.setPadding(0, 0, 0, DensityUtils.dp2px(100))
                    else
                        rvGroup.setPadding(0, 0, 0, 20)
                }
                if (data == null || data.isEmpty()) {
                    val view = LayoutInflater.from(AppMaster.getInstance().getContext()).inflate(R.layout.emptyview_one_text, rvGroup, false) as TextView
                    view.setText(R.string.emtpyview_group)
                    groupLaunchInfoAdapter?.setEmptyView(view)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Restores the adapter links, then runs the enter reveal with zero duration so the root
     * becomes visible immediately.
     */
    override fun onStart() {
        super.onStart()
        groupLaunchInfoAdapter?.setBottomAdapter(bottomAdapter!!)
        bottomAdapter?.setGroupItemAdapter(groupLaunchInfoAdapter)
        val animator = createCircularAnimator(true, 0L)
        animator?.start()
    }

    override fun onViewReady(layout: View) {
        super.onViewReady(layout)
        tvGroupName = getView(R.id.tvGroupName)
        bottomRecyclerView = getView(R.id.bottomRecyclerView)

        val st = getView<View>(R.id.top)
        val layoutParams = st.layoutParams as RelativeLayout.LayoutParams
        // Inside CardsFlowSettingsApplicationGroupActivity the margin is the status-bar height;
        // elsewhere it is 10 dp.
        layoutParams.topMargin = if (activity !is CardsFlowSettingsApplicationGroupActivity) DensityUtils.dp2px(10) else ScreenUtils.getStatusBarHeight(activity)

        val btnBack = getView<View>(R.id.btnBack)!!
        btnBack.run {
            val shape = ShapeBuilder.getShapeUtils()
            shape.glColor(ThemeUtils.getPrimaryColor())
            shape.cornerRadius(1)
            shape.strokeWidth(0)
            shape.strokeColor(R.color.app_bg_trans_1_select)
            background = shape.build()
        }
        btnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Stores the screen centre of the ball view as the exit reveal centre. For
                // example, a 60×60 ball at (100, 200) gives (130, 230).
                val lp = IntArray(2)
                getView<View>(R.id.ball).getLocationOnScreen(lp)
                lp[0] = lp[0] + getView<View>(R.id.ball).width / 2
                lp[1] = lp[1] + getView<View>(R.id.ball).height / 2
                RevealCenter.position = lp
                callFinish()
            }
        })

        rvGroup = getView<View>(R.id.rvGroup) as BaseRecyclerView
        val bg = getView<ImageView>(R.id.background)
        // The settings activity gets the app_bg3 colour. Elsewhere the blurred wallpaper is used
        // when one exists, and otherwise the theme background colour.
        if (activity is CardsFlowSettingsApplicationGroupActivity) {
            val imageLoader = ImageLoader.getInstance()
            imageLoader.resource(R.drawable.trans_1px)
            imageLoader.display(bg)
            bg.setBackgroundColor(ResUtils.getColor(R.color.app_bg3))
        } else {
            if (WallpaperResourceHolder.hasWallpaperBlur()) {
                WallpaperResourceHolder.showWallpaperBlur((activity as AppCompatActivity?), bg)
            } else {
                val imageLoader = ImageLoader.getInstance()
                imageLoader.resource(R.drawable.trans_1px)
                imageLoader.display(bg)
                bg.setBackgroundColor(ThemeUtils.getBackgroundColor())
            }
        }
        // The background consumes touches so they don't reach views behind it
        bg.setOnTouchListener { _, _ -> true }
        // Must follow the rvGroup and bottomRecyclerView lookups above, which this call uses.
        setupLayoutManagers()
        adjustBaselineHeight()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_group_edit
    }

    /**
     * If the key is present but holds null, the editor finishes instead of storing groupInfo.
     */
    override fun readArguments() {
        if (arguments?.containsKey("GroupInfo") == true) {
            val groupInfo = arguments?.getParcelable<GroupInfo>("GroupInfo")
            if (groupInfo == null) {
                callFinish()
                return
            }
            this.groupInfo = groupInfo
        }
    }

    /**
     * Starts the circular reveal alongside the transition; the returned Animation still comes from
     * the superclass.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animator = createAnimator(enter)
        animator?.start()
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    companion object {

        fun newInstance(groupInfo: GroupInfo): GroupEditFragment {
            return GroupEditFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("GroupInfo", groupInfo)
                }
            }
        }
    }
}
