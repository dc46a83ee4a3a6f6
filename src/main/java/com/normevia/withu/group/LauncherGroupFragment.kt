/*
 * Shows one launcher group as a full-screen fragment built from the GroupInfo in its arguments: a
 * grid of the group's launchables loaded from the repository, the group icon, and an action menu.
 * initViews wires the password pad, the layout, the list, the background and the back button, then
 * observes launchable LiveData and a status broadcast so the grid and icon reload when data
 * changes. The adapter is created only after the list's first layout, and loadGroupData and
 * notifyAppChangedIfNeeded do nothing until it exists. Closing always goes through callFinish,
 * which deletes a group with no stored apps and then plays a circular reveal whose end removes the
 * fragment. Menu actions edit, delete or lock the group; locking combines a biometric prompt with
 * a T9 password pad whose listener reads and changes the fragment's shared groupInfo.
 */
package com.normevia.withu.group

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.github.mmin18.widget.FixedRealtimeBlurView
import com.kit.app.UriUtils
import com.kit.app.QueueUtils
import com.kit.app.theme.wallpaper.WallpaperHelper
import com.kit.ui.base.launchCoroutine
import com.kit.ui.base.launchInBackground
import com.kit.ui.base.withBackground
import com.kit.ui.base.withOnUI
import com.kit.widget.recyclerview.ScrollListener
import com.kit.widget.recyclerview.ScrollRecyclerView
import com.normevia.withu.app.mvpbase.ContextProvider
import com.normevia.withu.app.mvpbase.MVPBaseFragment
import com.normevia.withu.app.recyclerviewlayoutmanager.BaseGridLayoutManager
import com.normevia.withu.app.widget.guide.GuideViewMenu
import com.normevia.withu.app.widget.recyclerview.SailfishOSMenuRecyclerView
import com.normevia.withu.broadcast.ZhaoBroadcastReceiver
import com.normevia.withu.group.edit.GroupEditFragment
import com.normevia.withu.group.presenter.LauncherGroupPresenter
import com.normevia.withu.launcher.LaunchInfoAdapter
import com.normevia.withu.launcher.LaunchInfoDiffCallback
import com.normevia.withu.launcher.LaunchInfoHelper
import com.normevia.withu.launcher.LauncherDataHub
import com.normevia.withu.launcher.bean.GroupInfo
import com.normevia.withu.launcher.bean.LaunchableInfo
import com.normevia.withu.search.widget.InputListener
import com.normevia.withu.search.widget.T9LayoutView
import core.kit.broadcast.BroadcastUtils
import common.kit.shape.ShapeBuilder
import androidx.core.content.ContextCompat
import lib.kit.image.loader.ImageLoader
import lib.common.res.R
import lib.kit.utils.ColorUtils
import lib.kit.utils.DensityUtils
import lib.kit.utils.ScreenUtils
import lib.kit.utils.DrawableUtils
import lib.kit.utils.FileUtils
import lib.kit.utils.ResWrapper
import lib.kit.utils.StringUtils
import lib.kit.utils.ToastUtils
import lib.kit.utils.log.LogUtils
import lib.common.util.orZero
import lib.launcher.data.cache.prefs.Prefs
import lib.launcher.data.config.GroupPaths
import app.launcher.AppSettings
import app.launcher.WallpaperResourceHolder
import lib.launcher.data.config.live.LiveDataNotifier
import lib.launcher.data.config.point.CenterPoints
import lib.launcher.data.db.GroupInfoRepository
import lib.launcher.data.db.LaunchableInfoRepository
import java.util.ArrayList
import java.util.HashMap

/**
 * The fragment is its own ContextProvider and the ScrollListener of its list, and it keeps its own
 * presenter instance.
 */
open class LauncherGroupFragment : MVPBaseFragment<Any, LauncherGroupPresenter>(), ContextProvider, ScrollListener {
    companion object {
        /**
         * The GroupInfo is stored under the key "GroupInfo", which readArguments reads back; the
         * same key names the extra in the group-deleted broadcasts.
         */
        fun newInstance(groupInfo: GroupInfo): LauncherGroupFragment {
            val fragment = LauncherGroupFragment()
            val bundle = Bundle()
            bundle.putParcelable("GroupInfo", groupInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val presenter = LauncherGroupPresenter()
    /**
     * Must be assigned by readArguments before initViews runs, because setupT9Input, loadIcon and
     * every menu action read it.
     */
    private lateinit var groupInfo: GroupInfo
    /**
     * When false, every reveal animator gets a duration of 0, so showing and closing happen at
     * once; it is set through setWithAnimation.
     */
    private var animated = false
    var recyclerView: RecyclerView? = null
        private set
    var launchInfoAdapter: LaunchInfoAdapter? = null
        private set
    /**
     * Created lazily by getCachedView and cleared in onDestroyView, so views from an earlier view
     * hierarchy are never returned.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Created on the first resume that needs the guide and reused on later resumes.
     */
    private var guideViewMenu: GuideViewMenu? = null

    override fun getPresenter(): LauncherGroupPresenter = presenter

    override fun getLayoutId(): Int {
        return R.layout.launcher_fragment_group
    }

    /**
     * A bundle that holds the key but yields a null parcelable closes the fragment at once, and
     * groupInfo stays unassigned.
     */
    override fun readArguments() {
        val bundle = arguments
        if (bundle != null && bundle.containsKey("GroupInfo")) {
            val groupInfo = bundle.getParcelable<GroupInfo>("GroupInfo")
            if (groupInfo == null) {
                callFinish()
                return
            }
            this.groupInfo = groupInfo
        }
    }

    override fun onViewReady(view: View) {
    }

    /**
     * setupT9Input runs first because, for a locked group, it shows the blur cover and starts
     * unlocking before the list is filled. The empty click listener makes the root clickable, so
     * taps on it are consumed there.
     */
    override fun initViews(layout: View) {
        super.initViews(layout)
        recyclerView = findView(R.id.recyclerView) as RecyclerView?
        getView<View>(R.id.layoutRoot).setOnClickListener {
        }
        setupT9Input()
        adjustBaselineHeight()
        setupRecyclerView()
        setupBackground()
        val btnBack = getView<View>(R.id.btnBack)
        val shape = ShapeBuilder.newInstance()
        shape.setLightTheme(WallpaperHelper.isLightColor())
        shape.setShapeMode(GradientDrawable.OVAL)
        shape.setCornerAll(0)
        shape.setColorPressed(R.color.app_bg_trans_1_select)
        btnBack.background = shape.create()
        // The centre of the ball view becomes the menu panel's home centre point: a 60×60 ball at
        // (100, 200) gives (130, 230). The group then closes through callFinish.
        getView<View>(R.id.btnBack)!!.setOnClickListener {
            val location = intArrayOf(0, 0)
            getView<View>(R.id.ball).getLocationOnScreen(location)
            location[0] += getView<View>(R.id.ball).width / 2
            location[1] += getView<View>(R.id.ball).height / 2
            CenterPoints.setMenuPanelHomeCenterPoint(location)
            callFinish()
        }
        loadIcon()

        // Bound to this fragment's lifecycle; any change to the launchable list reloads both the
        // grid and the icon, including changes made by saveGroupData here.
        LauncherDataHub.getLaunchableLiveData().observe(this, Observer<List<LaunchableInfo>> { _ ->
            loadGroupData()
            loadIcon()
        })
        // Paired with the unregister call in onDestroy.
        BroadcastUtils.register(broadcastReceiver, "ACTION_STATUS_NOTIFICATION_CHANGED")
    }

    /**
     * Detaches the adapter and item animator before dropping the references; a null adapter makes
     * loadGroupData and notifyAppChangedIfNeeded return early.
     */
    override fun onDestroy() {
        if (recyclerView != null) {
            recyclerView!!.itemAnimator = null
            recyclerView!!.adapter = null
            recyclerView = null
        }
        launchInfoAdapter = null
        BroadcastUtils.unregister(broadcastReceiver)
        super.onDestroy()
    }

    /**
     * The guide check runs on every resume, and the visible items are refreshed off the UI thread.
     */
    override fun onResume() {
        super.onResume()
        showGuideIfNeeded()
        launchInBackground {
            notifyAppChangedIfNeeded()
        }
    }

    /**
     * Uses replaceIconPath only when it is non-blank and the file exists, otherwise iconPath. The
     * image is requested at 80dp square, with iconVersion as its subtype.
     */
    private fun loadIcon() {
        var iconPath = groupInfo.replaceIconPath
        if (StringUtils.isBlank(groupInfo.replaceIconPath)) {
            iconPath = groupInfo.iconPath
        } else if (!FileUtils.exists(groupInfo.replaceIconPath)) {
            iconPath = groupInfo.iconPath
        }
        val imageNet = ImageLoader.get()
        imageNet.url(UriUtils.getAppOrGroupIconPath(iconPath))
        val option = imageNet.option()
        option.size(DensityUtils.dp2px(80), DensityUtils.dp2px(80))
        option.subtype(groupInfo.iconVersion)
        option.done().into(getView<ImageView>(R.id.ivIcon))
    }

    /**
     * In portrait the bottom spacer is the navigation bar height plus 10dp, e.g. 126px + 30px =
     * 156px at 3x density. In landscape it is only the 10dp.
     */
    protected open fun adjustBaselineHeight() {
        val configuration = resources.configuration
        val navigationBarHeight = if (configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            ScreenUtils.getNavigationBarHeight(activity)
        else
            0
        getView<View>(R.id.baselineBottom).layoutParams.height = navigationBarHeight + DensityUtils.dp2px(10)
    }

    @SuppressLint("ClickableViewAccessibility")
    protected open fun setupBackground() {
        val bgImageView = getView<ImageView>(R.id.background)
        if (WallpaperResourceHolder.hasWallpaperBlur()) {
            WallpaperResourceHolder.showWallpaperBlur(activity as AppCompatActivity, bgImageView)
        } else {
            val imageNet = ImageLoader.get()
            imageNet.res(R.drawable.trans_1px)
            imageNet.into(bgImageView)
            bgImageView.setBackgroundColor(WallpaperHelper.getBackgroundColor())
        }
        bgImageView.setOnTouchListener { _, motionEvent ->
            val location = intArrayOf(motionEvent.rawX.toInt(), motionEvent.rawY.toInt())
            CenterPoints.setMenuPanelHomeCenterPoint(location)
            callFinish()
            true
        }
    }

    /**
     * Until "groupMenuGuideLearned" is set, which happens on any menu selection, the guide is
     * shown. The first time it is added full-size to the root view; later it is only made visible
     * again, and init runs each time.
     */
    protected open fun showGuideIfNeeded() {
        if (!Prefs.getBoolean("groupMenuGuideLearned")) {
            if (guideViewMenu != null) {
                guideViewMenu!!.visibility = View.VISIBLE
            } else {
                guideViewMenu = GuideViewMenu(context)
                val layoutRoot = rootView as ViewGroup
                layoutRoot.addView(guideViewMenu, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            guideViewMenu!!.init()
        }
    }

    /**
     * Starts the circular reveal alongside the transaction and still returns the default fragment
     * animation; createAnimator returns null in states where no reveal can run.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animator = createAnimator(enter)
        animator?.start()
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    /**
     * Lets a caller run the enter reveal outside a fragment transaction.
     */
    fun startEnterAnimation() {
        val animator = createAnimator(true)
        animator?.start()
    }

    /**
     * The emptiness check reads the repository, so it runs in a coroutine before the exit reveal
     * is started on the UI thread. The fragment is removed only from that animator's end callback.
     */
    override fun callFinish() {
        launchCoroutine {
            // a group left without apps (as stored: the list may not be loaded yet) is removed when it is closed
            if (LaunchableInfoRepository.queryByGroup(groupInfo.groupName).isEmpty()) {
                saveGroupData(null)
                // Other receivers learn of the removed group from this broadcast, which carries
                // the GroupInfo as an extra.
                val broadcast = BroadcastUtils.create()
                broadcast.putExtra("GroupInfo", groupInfo)
                broadcast.setAction("ACTION_LAUNCHER_GROUP_DELETED")
                broadcast.send()
            }
            withOnUI {
                createAnimator(false)?.start()
            }
        }
    }

    /**
     * Deletes the group's directory, saves the given launchables (null when the group is empty),
     * deletes the group row, then notifies the launchable LiveData and refreshes the hub. The
     * notification also reaches this fragment's observer, which reloads the grid.
     */
    suspend fun saveGroupData(list: List<LaunchableInfo>?) {
        FileUtils.delete(GroupPaths.getGroupDir(groupInfo))
        LaunchableInfoRepository.saveAll(list)
        GroupInfoRepository.delete(groupInfo)
        LiveDataNotifier.notifyChanged(LauncherDataHub.getLaunchableLiveData())
        LauncherDataHub.refresh()
    }

    /**
     * Uses animDuration only when animated is set; otherwise the duration is 0.
     */
    private fun createAnimator(enter: Boolean): Animator? {
        return createCircularRevealAnimator(enter, if (animated) animDuration.toLong() else 0L)
    }

    /**
     * Returns null when the fragment is detached or being removed, when an exit is asked for while
     * it is not visible, or when no home centre point is stored. Enter grows the radius from 0 to
     * maxScreenDimension around that point; exit shrinks it back to 0.
     */
    private fun createCircularRevealAnimator(isEnter: Boolean, duration: Long): Animator? {
        if (isDetached || isRemoving || (!isEnter && !isVisible) || CenterPoints.getHomeCenterPoint() == null) return null

        val animator: Animator = ViewAnimationUtils.createCircularReveal(getView(R.id.layoutRoot), CenterPoints.getHomeCenterPoint()[0], CenterPoints.getHomeCenterPoint()[1], if (isEnter) 0f else maxScreenDimension, if (isEnter) maxScreenDimension else 0f)
                .setDuration(duration)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                // The root must be visible at start, or an enter reveal would show nothing.
                getView<View>(R.id.layoutRoot).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animator: Animator) {
                // If the view is already gone, the hide and remove steps are skipped.
                if (!isViewCreated) {
                    return
                }
                if (!isEnter) {
                    getView<View>(R.id.layoutRoot).visibility = View.GONE

                    // Exit ends with the root hidden and the fragment removed from its manager.
                    fragmentManager?.beginTransaction()?.remove(this@LauncherGroupFragment)?.commit()
                }
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })
        return animator
    }

    private fun setupRecyclerView() {
        if (recyclerView == null) return
        recyclerView!!.clipToPadding = false
        // The column count is computed once here; the adapter reads columnCount again in
        // setupAdapter.
        gridLayoutManager = BaseGridLayoutManager(activity, columnCount, true)
        recyclerView!!.layoutManager = gridLayoutManager
        recyclerView!!.setHasFixedSize(true)
        if (recyclerView is ScrollRecyclerView) {
            (recyclerView as ScrollRecyclerView).addScrollListener(this)
        }
        val appsContainer = getView<View>(R.id.appsContainer)!!
        val params = appsContainer.layoutParams as RelativeLayout.LayoutParams

        // Moves the apps container below the status bar.
        params.topMargin = ScreenUtils.getStatusBarHeight(activity)
        // The menu is wired only when the list is the menu-capable subtype. The blur takes its
        // radius from the settings; its overlay is dark over a light wallpaper and light over a
        // dark one.
        if (recyclerView is SailfishOSMenuRecyclerView) {
            val fixedRealtimeBlurView = getCachedView(R.id.bgSailfishOSMenu) as FixedRealtimeBlurView?
            fixedRealtimeBlurView!!.setBlurRadius(AppSettings.getInstance().getBlurSize())
            fixedRealtimeBlurView.setOverlayColor(ResWrapper.getColor(if (WallpaperHelper.isLightColor()) R.color.transparent_black0_8 else R.color.transparent_white0_8))
            (recyclerView as SailfishOSMenuRecyclerView).setDividerDrawable(DrawableUtils.tint(R.drawable.bg_sailfish_line, ColorUtils.withAlpha(WallpaperHelper.getBackgroundColor(), 95)))
            val titles = ResWrapper.getStringArray(R.array.menu_launcher_group).toMutableList()
            // The extra title reads "unlock" only for a locked group with a non-blank password; in
            // every other case it reads "lock".
            val lockTitle = if (groupInfo.isLock) {
                if (groupInfo.password.isNullOrBlank())
                    R.string.launcher_group_lock
                else
                    R.string.launcher_group_unlock
            } else {
                R.string.launcher_group_lock
            }

            titles.add(ResWrapper.getString(lockTitle))
            (recyclerView as SailfishOSMenuRecyclerView).setupMenu(AppSettings.getInstance().getScreenOrientation(), titles, R.layout.item_sailfish_os_menu_of_launcher)
            (recyclerView as SailfishOSMenuRecyclerView).setOnSailfishOSMenuListener(object : SailfishOSMenuRecyclerView.SailfishOSMenuListener {
                override fun onMenuHidden(menuView: View) {
                }

                override fun onMenuScrolled(offsetX: Float) {
                    // The blur backdrop grows with the menu: offset 300, menu offset 200 and 40dp
                    // = 120px give 220px; negative results are clamped to 0.
                    val height = offsetX.toInt() - (recyclerView as SailfishOSMenuRecyclerView).getMenuOffset() + DensityUtils.dp2px(40)
                    getCachedView(R.id.bgSailfishOSMenu)!!.layoutParams.height = if (height <= 0) 0 else height
                }

                override fun onMenuClosed() {
                    // A closed menu collapses the backdrop to zero height and releases the blur.
                    getCachedView(R.id.bgSailfishOSMenu)!!.layoutParams.height = 0
                    (getCachedView(R.id.bgSailfishOSMenu) as FixedRealtimeBlurView).release()
                }

                override fun onSailfishOSMenuSelected(position: Int, itemView: TextView, menuView: View) {
                    // Any menu choice counts as having learned the guide, so showGuideIfNeeded
                    // stops showing it.
                    Prefs.put("groupMenuGuideLearned", true)
                    when (position) {
                        0 -> {
                            // The tapped item's centre becomes the launch-info centre point, the
                            // start for the edit fragment's animation. commitNow adds that
                            // fragment synchronously, so it is already attached when
                            // showWithAnimation runs.
                            val location = intArrayOf(0, 0)
                            itemView.getLocationOnScreen(location)
                            location[0] += itemView.width / 2
                            location[1] += itemView.height / 2
                            CenterPoints.setLaunchInfoCenterPoint(location)
                            val fragment = GroupEditFragment.newInstance(groupInfo)
                            fragment.withAnimation(true)
                            if (!fragment.isAdded) {
                                parentFragmentManager.beginTransaction().add(R.id.replaceGroupEdit, fragment).commitNow()
                            } else {
                                parentFragmentManager.beginTransaction().show(fragment).commit()
                            }
                            fragment.showWithAnimation()
                            LiveDataNotifier.notifyChanged(LauncherDataHub.getGroupLiveData())
                        }
                        1 -> {
                            //删除
                            if (context == null) return
                            // The dialog cannot be dismissed without a button; the negative button
                            // leaves the group as it is.
                            val dialog = MaterialDialog(context!!)
                            dialog.title(R.string.tips)
                            dialog.message(R.string.delete_group_confirm)
                            dialog.cancelable(false)
                            dialog.negativeButton(null, null, object : (MaterialDialog) -> Unit {
                                override fun invoke(p1: MaterialDialog) {
                                    //no action
                                }
                            })
                            dialog.positiveButton(null, null, object : (MaterialDialog) -> Unit {
                                override fun invoke(p1: MaterialDialog) {
                                    // Moves every app of the group to "Default" with indices after
                                    // the current maximum: with a maximum of 12 and three apps
                                    // they get 12, 13 and 14. The group is then deleted, closed
                                    // and announced as deleted.
                                    launchCoroutine {
                                        val maxOrder = LaunchableInfoRepository.getMaxOrder()
                                        val launcherList = LaunchableInfoRepository.queryByGroup(groupInfo.groupName)
                                        var index = 0
                                        for (launcher in launcherList) {
                                            launcher.setGroupName("Default")
                                            launcher.index = (maxOrder.orZero() + index++).toInt()
                                        }
                                        saveGroupData(launcherList)
                                        withOnUI {
                                            callFinish()
                                            val broadcast = BroadcastUtils.create()
                                            broadcast.putExtra("GroupInfo", groupInfo)
                                            broadcast.setAction("ACTION_LAUNCHER_GROUP_DELETED")
                                            broadcast.send()
                                        }
                                    }
                                }
                            })
                            dialog.show()
                        }
                        2 -> {
                            // A locked group with a password is unlocked for good: the lock and
                            // password are cleared, stored and the hub refreshed, then the group
                            // closes. Any other case goes to unlockGroup, which leads to setting a
                            // new password.
                            if (groupInfo.isLock && !groupInfo.password.isNullOrBlank()) {
                                launchCoroutine {
                                    groupInfo.isLock = false
                                    groupInfo.password = null
                                    GroupInfoRepository.update(groupInfo)
                                    // notify change
                                    LauncherDataHub.refresh()
                                    withOnUI {
                                        callFinish()
                                    }
                                }
                            } else {
                                unlockGroup()
                            }
                        }
                    }
                }

                override fun onMenuShown(menuView: View) {
                }
            })
        }
        // The adapter is set up only after the first layout, once the list has a height for the
        // padding logic. The listener removes itself so it runs once, and is skipped when the
        // activity is gone or finishing.
        recyclerView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                if (activity == null || activity!!.isDestroyed || activity!!.isFinishing) {
                    return
                }
                setupAdapter()
                loadGroupData()
            }
        })
    }

    /**
     * On tablets the columns fit square cells into the content height: width 1600 / 5 desktop
     * columns = 320px cells, and height 960 / 320 = 3 columns. Elsewhere it is the desktop column
     * count.
     */
    private val columnCount: Int
        get() {
            return if (AppSettings.getInstance().isTabletLayout()) {
                val cellWidth = ScreenUtils.getScreenWidth(activity) / AppSettings.getInstance().getDesktopColumnCount()
                (getContentHeight() / cellWidth)
            } else {
                AppSettings.getInstance().getDesktopColumnCount()
            }
        }

    /**
     * On tablets the height is the home menu slide height; otherwise it is the full screen height.
     */
    override fun getContentHeight(): Int = if (AppSettings.getInstance().isTabletLayout())
        AppSettings.getInstance().getHomeMenuSlideHeight(activity)
    else
        ScreenUtils.getScreenHeight(activity)

    /**
     * Looks the id up in the fragment's current view and caches the result; it returns null when
     * the view does not exist.
     */
    open fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val cache = viewCache!![id]
        if (cache == null) {
            val view = view
                    ?: return null
            val view1 = view.findViewById<View>(id)
            viewCache!![id] = view1
            return view1
        }
        return cache
    }

    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    fun setWithAnimation(animated: Boolean): LauncherGroupFragment {
        this.animated = animated
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onScrollStarted(scrollRecyclerView: ScrollRecyclerView, status: Int) {

    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

    }

    override fun onScrollStateChanged(scrollRecyclerView: ScrollRecyclerView, newState: Int) {

    }

    override fun onScrollStopped(scrollRecyclerView: ScrollRecyclerView, status: Int) {

    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Assigned in setupRecyclerView; reading it before that throws.
     */
    lateinit var gridLayoutManager: BaseGridLayoutManager

    /**
     * With the diff callback set, setDiffNewData updates only the items that changed rather than
     * the whole list.
     */
    private fun setupAdapter() {
        launchInfoAdapter = LaunchInfoAdapter(columnCount)
        launchInfoAdapter!!.animationEnable = true
        launchInfoAdapter!!.setDiffCallback(LaunchInfoDiffCallback())
        recyclerView?.adapter = launchInfoAdapter
    }

    /**
     * Reads the group's launchables, splits them with LaunchInfoHelper and gives element 0 to the
     * adapter. The top padding is always a third of the screen width. In portrait the bottom
     * padding is 20dp when the list is shorter than item height × full rows, else 100dp: 10 items
     * in 4 desktop columns give 2 rows, and with 300px items a 500px list gets 20dp.
     */
    open fun loadGroupData() {
        launchCoroutine {
            if (launchInfoAdapter == null) return@launchCoroutine
            val launcherList = LaunchableInfoRepository.queryByGroup(groupInfo.groupName)
            val splitResult = LaunchInfoHelper.split(launcherList)
            withOnUI {
                launchInfoAdapter?.setDiffNewData(splitResult[0] as MutableList<LaunchableInfo>)
                if (recyclerView == null || launchInfoAdapter == null) return@withOnUI
                if (ScreenUtils.isLandscape()) {
                    recyclerView!!.setPadding(0, ScreenUtils.getScreenWidth(activity) / 3, 0, 0)
                } else {
                    recyclerView!!.setPadding(0, ScreenUtils.getScreenWidth(activity) / 3, 0,
                            DensityUtils.dp2px(if (recyclerView!!.height < launchInfoAdapter!!.getItemHeight() * ((splitResult[0] as List<*>).size / AppSettings.getInstance().getDesktopColumnCount())) 20 else 100))
                }

            }
        }
    }


    /**
     * Ignores a null context or intent, an empty action, or an invalid fragment; only the
     * status-notification change is handled.
     */
    private val broadcastReceiver = object : ZhaoBroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null || intent == null || StringUtils.isEmpty(intent.action) || isFragmentInvalid()) {
                return
            }
            when (intent.action) {
                "ACTION_STATUS_NOTIFICATION_CHANGED" -> {
                    launchInBackground {
                        notifyAppChangedIfNeeded()
                    }
                }
            }
        }
    }

    /**
     * Splits the adapter's current data and takes element 1, a map from start position to value.
     * For each entry it calls notifyItemChanged at the key plus the header count, with the value
     * as the payload: key 3 with one header refreshes position 4.
     */
    private suspend fun notifyAppChangedIfNeeded() {
        if (launchInfoAdapter == null) return
        withBackground {
            val splitResult = LaunchInfoHelper.split(launchInfoAdapter?.data
                    ?: ArrayList())
            withOnUI {
                for (index in splitResult[1] as MutableMap<Int, Int>) {
                    val start = index.key
                    val count = index.value
                    if (launchInfoAdapter != null) {
                        launchInfoAdapter!!.notifyItemChanged(start + (launchInfoAdapter?.headerLayoutCount ?: 0), count)
                    }
                }
            }
        }
    }

    /**
     * A long press switches the input field to the visible-password variation so the typed digits
     * show, and consumes the press.
     */
    object PasswordLongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            val textView = v as TextView
            textView.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            return true
        }
    }

    /**
     * Set on the blur cover so that, while it is shown, touches never reach the views beneath it.
     */
    object BlurCoverTouchListener: View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // return true to intercept
            return true
        }
    }

    /**
     * Posted to the UI queue because it is also called from biometric and input callbacks.
     */
    private fun hideLockView() {
        QueueUtils.postUI {
            getView<View>(R.id.realtimeBlurCover).visibility = View.GONE
            getView<View>(R.id.t9LayoutView).visibility = View.GONE
            getView<View>(R.id.t9LayoutViewBottom).visibility = View.GONE
        }
    }

    /**
     * With no password stored the pad is used to create one, so its hint asks for a new password;
     * the cover and pad are then shown on the UI queue.
     */
    private fun showPasswordInput() {
        if (groupInfo.password.isNullOrBlank()) {
            val t9LayoutView = getView<T9LayoutView>(R.id.t9LayoutView)
            t9LayoutView.setHint(ResWrapper.getString(R.string.launcher_group_password_input))
        }
        QueueUtils.postUI {
            getView<View>(R.id.realtimeBlurCover).visibility = View.VISIBLE
            getView<View>(R.id.t9LayoutView).visibility = View.VISIBLE
            getView<View>(R.id.t9LayoutViewBottom).visibility = View.VISIBLE
        }
    }

    /**
     * A locked group with a password starts with the biometric prompt when biometric unlock is on,
     * else with the pad. An unlocked group, or one without a password, also goes to the biometric
     * prompt, whose success leads to setting a password.
     */
    private fun unlockGroup() {
        if (groupInfo.isLock && !groupInfo.password.isNullOrBlank() && groupInfo.isBiometric) {
            authenticateBiometric()
        } else if (groupInfo.isLock && !groupInfo.password.isNullOrBlank() && !groupInfo.isBiometric) {
            showPasswordInput()
        } else if (groupInfo.isLock && !groupInfo.password.isNullOrBlank()) {
        } else {
            authenticateBiometric()
        }
    }

    /**
     * Falls back to the password pad when biometrics cannot be used or the prompt ends with an
     * error, such as pressing its cancel button. A single failed match only logs and the prompt
     * stays open. On success a group without a password gets isBiometric set and the pad to choose
     * one, which onConfirm stores; otherwise the lock view is hidden.
     */
    private fun authenticateBiometric() {
        val context = context ?: return
        val biometricManager = BiometricManager.from(context)
        if (biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
            showPasswordInput()
            return
        }
        val biometricPrompt = BiometricPrompt(this, ContextCompat.getMainExecutor(context), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                LogUtils.debug("onAuthenticationError")
                showPasswordInput()
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                LogUtils.debug("onAuthenticationFailed")
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                LogUtils.debug("onAuthenticationSucceeded")
                if (groupInfo.password.isNullOrBlank()) {
                    groupInfo.isBiometric = true
                    showPasswordInput()
                } else {
                    hideLockView()
                }
            }
        })
        // Only biometrics are accepted, with no device credential, and no extra confirmation is
        // asked after a match.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(ResWrapper.getString(R.string.biometric_prompt))
                .setDescription(ResWrapper.getString(R.string.biometric_prompt_desc1))
                .setNegativeButtonText(ResWrapper.getString(R.string.cancel))
                .setConfirmationRequired(false)
                .setDeviceCredentialAllowed(false)
                .build()
        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * As a nested class it reads the fragment's private groupInfo and hideLockView. Typing the
     * stored password hides the lock view after 300ms without pressing confirm.
     */
    class PasswordInputListener(private val t9LayoutView: T9LayoutView,
                                private val fragment: LauncherGroupFragment): InputListener {
        override fun onTextChanged(input: String) {
            if (input == fragment.groupInfo.password) {
                t9LayoutView.postDelayed({
                    fragment.hideLockView()
                }, 300) // after 0.3s hide
            }
        }

        /**
         * Blank input is ignored. With no stored password, the input becomes the password, the
         * group is locked, stored and refreshed, then closed. Matching input hides the lock view;
         * any other input shows a failure toast.
         */
        override fun onConfirm() {
            val lockInput = t9LayoutView.getInputText()
            if (!lockInput.isNullOrBlank()) {
                if (fragment.groupInfo.password.isNullOrBlank()) {
                    LogUtils.debug("lock")
                    fragment.launchCoroutine {
                        fragment.groupInfo.isLock = true
                        fragment.groupInfo.password = lockInput
                        GroupInfoRepository.update(fragment.groupInfo)
                        // notify change
                        LauncherDataHub.refresh()
                        withOnUI {
                            fragment.callFinish()
                        }
                    }
                } else if (lockInput == fragment.groupInfo.password) {
                    fragment.hideLockView()
                } else {
                    ToastUtils.show(R.string.auth_fail)
                }
            }
        }

        override fun onClear() {

        }

        /**
         * Deleting a digit is handled the same as clearing, which does nothing here.
         */
        override fun onDelete() {
            onClear()
        }

    }

    /**
     * Relabels the "#" key as confirm and "0" as clear. A group locked with a password gets its
     * blur cover at once and starts unlocking, so its contents are covered before the list is
     * filled.
     */
    private fun setupT9Input() {
        getView<View>(R.id.realtimeBlurCover).setOnTouchListener(BlurCoverTouchListener)
        val t9LayoutView: T9LayoutView = getView(R.id.t9LayoutView)
        t9LayoutView.setKeyText("#", ResWrapper.getString(R.string.confirm))
        t9LayoutView.setKeyText("0", ResWrapper.getString(R.string.clear))
        t9LayoutView.setInputLongClickListener(PasswordLongClickListener)
        t9LayoutView.setInputListener(PasswordInputListener(t9LayoutView, this))
        if (groupInfo.isLock && !groupInfo.password.isNullOrBlank()) {
            getView<View>(R.id.realtimeBlurCover).visibility = View.VISIBLE
            unlockGroup()
        }
    }

}
