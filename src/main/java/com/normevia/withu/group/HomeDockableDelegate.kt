/*
 * Builds and keeps up to date the home screen docker: a horizontal RecyclerView of dockables laid
 * over a background image view and a cover image view. The implementer supplies views, context,
 * docker style and mode, insets and layout refresh, and the default methods do the rest.
 * initFragmentWidget has to run first; it wires insets, layout and the list, loads dockables on
 * the IO dispatcher and installs a fresh HomeDockableAdapter on the UI thread, then reloads or
 * renotifies whenever LauncherDataHub's LiveData emit. Layout and backgrounds branch on the docker
 * mode, and a true view tag on each background view marks a blur or wallpaper that repeat calls
 * may skip.
 */
package com.normevia.withu.group

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kit.app.theme.color.ThemeColors
import com.kit.ui.base.withIO
import com.kit.ui.base.withUI
import com.normevia.withu.app.widget.edge.EdgeTransRelativeLayout
import com.normevia.withu.app.widget.recyclerview.LauncherLinearLayoutManager
import com.normevia.withu.app.widget.roundcornerlayout.RoundCornerFrameLayout
import com.normevia.withu.docker.Dockable
import com.normevia.withu.docker.DockableAdapter
import com.normevia.withu.docker.DockableDiffCallback
import com.normevia.withu.docker.HomeDockableAdapter
import com.normevia.withu.launcher.bean.GroupInfo
import com.normevia.withu.launcher.bean.LaunchableInfo
import com.normevia.withu.launcher.LauncherDataHub
import lib.kit.image.loader.ImageLoader
import lib.kit.res.R
import lib.kit.utils.ColorUtils
import lib.kit.utils.DensityUtils
import com.kit.app.theme.engine.ThemeEngine
import lib.kit.utils.ScreenUtils
import lib.kit.utils.ViewUtils
import app.launcher.AppSettings
import app.launcher.WallpaperResourceHolder
import lib.launcher.data.source.DockableRepository
import lib.launcher.data.db.GroupInfoRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

interface HomeDockableDelegate : LifecycleOwner {
    fun <T : View> findViewById(@IdRes id: Int): T
    fun getContext(): Context?
    fun isRemoving(): Boolean
    fun isDetached(): Boolean
    fun getDockerStyle(): Int
    fun getDockerMode(): Int
    fun getDockerContainer(): ViewGroup?
    fun getHeaderCount(): Int
    fun getScreenWidth(): Int
    fun getBottomInset(): Int
    fun refreshLayout()
    fun setDockerOpen(open: Boolean)

    /**
     * Default no-op hook that receives every adapter setGroupsAndAssistant builds, just before it
     * is attached to the RecyclerView, so an implementer can keep a reference to the current one.
     */
    fun setDockableAdapter(dockableAdapter: HomeDockableAdapter) {
    }

    /**
     * Starts block in the owner's lifecycleScope, so it is cancelled when that lifecycle is
     * destroyed; with the default EmptyCoroutineContext it runs on the scope's own dispatcher, and
     * switching threads is left to withIO, withUI or withContext inside the block.
     */
    fun launchIO(
        owner: LifecycleOwner,
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return owner.lifecycleScope.launch(context, start, block)
    }

    /**
     * Default no-op, called after appNotifyChangedIfNeed in the same coroutine each time the
     * launchable list changes.
     */
    suspend fun updateLaunchables() {
    }

    /**
     * Does nothing unless the app-notify setting is on; otherwise it re-derives per-position
     * payloads from the adapter's current data and notifies just those rows rather than rebuilding
     * the list.
     */
    suspend fun appNotifyChangedIfNeed() {
        if (!AppSettings.getInstance().isShowAppNotify()) {
            return
        }
        withIO {
            // Returns quietly when the RecyclerView has no adapter yet, for example before
            // setGroupsAndAssistant has installed one.
            val adapter = findViewById<RecyclerView>(R.id.recyclerView).adapter as HomeDockableAdapter?
                ?: return@withIO
            val dockables = DockableAdapter.transformDockables(adapter.data)
            withUI {
                // second entry maps an item position to its change payload
                val notifyMap = dockables[1] as MutableMap<Int, Int>
                for (notifyIndex in notifyMap) {
                    // Keys are positions within the data, so the header count is added: key 2 with
                    // one header becomes notifyItemChanged(3, payload).
                    adapter.notifyItemChanged(notifyIndex.key + adapter.headerLayoutCount, notifyIndex.value)
                }
            }
        }
    }

    /**
     * Implemented by the host; initFragmentWidget calls it after the insets listener is set and
     * before applyDockerLayout reads the docker views.
     */
    fun initDocker()

    /**
     * Order matters: insets listener, initDocker, mode layout and RecyclerView setup all run
     * before the first load, which needs the layout manager and views to exist.
     */
    fun initFragmentWidget(layout: View) {
        setupWindowInsets()
        initDocker()
        applyDockerLayout()
        setupRecyclerView()
        launchIO(this) {
            setGroupsAndAssistant()
        }
        // LiveData delivers its latest value when the owner becomes active, so these observers can
        // fire right after the initial load and trigger another pass.
        LauncherDataHub.getLaunchableLiveData().observe(this, Observer<List<LaunchableInfo>> {
            launchIO(this) {
                appNotifyChangedIfNeed()
                updateLaunchables()
            }
        })
        // Any docker change throws the list away and rebuilds it with a new adapter.
        LauncherDataHub.getDockerChanged().observe(this, Observer<Boolean> {
            launchIO(this) { setGroupsAndAssistant() }
        })
    }

    /**
     * Height is the saved docker height plus the bottom inset, e.g. 160 + 48 = 208 px; the mode
     * layout is then reapplied because mode 2 margins also depend on the inset.
     */
    fun updateDockerHeight() {
        findViewById<View>(R.id.docker).layoutParams?.height = AppSettings.getInstance().dockerHeight + getBottomInset()
        applyDockerLayout()
    }

    /**
     * Skips the load when the host has no context.
     */
    private suspend fun setGroupsAndAssistant() {
        if (getContext() == null) {
            return
        }

        withContext(Dispatchers.IO) {
            val originDockables = DockableRepository.getDockables()
            val newDockables = DockableAdapter.transformDockables(originDockables)
            // The first element of the transform result is the dockable list; any group entries
            // added below go into this same list.
            var dockables = newDockables[0] as MutableList<Dockable>
            // without saved dockables the groups fill the docker
            if (dockables.isNullOrEmpty()) {
                val groups = GroupInfoRepository.getGroups()
                val groupData = GroupAdapter.transform(groups)
                for (info in groupData[0] as MutableList<GroupInfo>) {
                    dockables.add(Dockable(info))
                }
            }
            withUI {
                // With no headers and no dockables there is nothing to show: the adapter gets
                // setList(null) and both docker views are hidden.
                if (getHeaderCount() == 0 && dockables.isNullOrEmpty()) {
                    (findViewById<RecyclerView>(R.id.recyclerView).adapter as HomeDockableAdapter?)?.setList(null)
                    findViewById<View>(R.id.docker).visibility = View.GONE
                    findViewById<View>(R.id.dockerCoverBackground).visibility = View.GONE
                    return@withUI
                }

                // Only style 1 makes the docker views visible again here; other styles keep
                // whatever visibility they already have.
                if (getDockerStyle() == 1) {
                    findViewById<View>(R.id.docker).visibility = View.VISIBLE
                    findViewById<View>(R.id.dockerCoverBackground).visibility = View.VISIBLE
                }
                val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                // Worked example in mode 2: screen 1080, margin 16, padding 8 gives width 1048 and
                // contentWidth 1032; height setting 160 gives 160 − 32 − 16 = 112, so slotCount =
                // 1032 / 112 = 9.
                val screenWidth = getScreenWidth() - if (getDockerMode() == 2) AppSettings.getInstance().dockerMargin * 2 else 0
                val contentWidth = screenWidth - (AppSettings.getInstance().dockerPadding * 2)
                val dockerHeight = AppSettings.getInstance().dockerHeight - (if (getDockerMode() == 2) AppSettings.getInstance().dockerMargin * 2 else 0) - (AppSettings.getInstance().dockerPadding * 2)
                // A zero or negative height yields zero slots instead of a division by zero or a
                // negative count.
                val slotCount = if (dockerHeight <= 0) 0 else contentWidth / dockerHeight

                // Headers take slots too, so they count toward the items compared with slotCount.
                val itemCount = dockables.size + getHeaderCount()
                (findViewById<RecyclerView>(R.id.recyclerView).layoutManager as LinearLayoutManager?)?.stackFromEnd = itemCount < slotCount
                // A new adapter is built on every reload and replaces the previous one on the
                // RecyclerView.
                val dockableAdapter = HomeDockableAdapter()
                dockableAdapter.let { listAdapter ->
                    listAdapter.itemWidthNum = if (slotCount == 0) {
                        0
                    } else if (itemCount == 0) {
                        contentWidth
                    } else if (itemCount < slotCount) {
                        contentWidth / itemCount
                    } else {
                        dockerHeight
                    }
                    listAdapter.animationEnable = true
                    listAdapter.setDiffCallback(DockableDiffCallback())
                    setDockableAdapter(listAdapter)
                    recyclerView.adapter = listAdapter
                    listAdapter.setList(dockables)
                }
            }
        }
    }

    /**
     * Runs in three steps: the background image by mode, the cover image when pick-color is off,
     * then the cover colour. Each early return below exits the whole method, so the later steps
     * are skipped too when a blur is already marked.
     */
    fun updateDockerBackground(forceUpdate: Boolean) {
        when (getDockerMode()) {
            0 -> {
                if (WallpaperResourceHolder.hasWallpaper()) {
                    // A true tag means the blur was already drawn; it is redrawn only when
                    // forceUpdate is set.
                    if (!forceUpdate && findViewById<ImageView>(R.id.dockerBackground).tag == true) {
                        return
                    }
                    WallpaperResourceHolder.showDockerBlur(getContext() as AppCompatActivity?, findViewById(R.id.dockerBackground))
                    findViewById<ImageView>(R.id.dockerBackground).setBackgroundColor(Color.TRANSPARENT)
                    findViewById<ImageView>(R.id.dockerBackground).tag = true
                } else {
                    val imageLoader = ImageLoader.create()
                    imageLoader.load(R.drawable.trans_1px)
                    imageLoader.into(findViewById(R.id.dockerBackground))
                    // Clearing the tag makes the next call with a wallpaper draw the blur again.
                    findViewById<ImageView>(R.id.dockerBackground).tag = null
                    findViewById<ImageView>(R.id.dockerBackground).setBackgroundColor(ThemeColors.getPrimary())
                }
            }
            1 -> {
                val imageLoader = ImageLoader.create()
                imageLoader.load(R.drawable.trans_1px)
                imageLoader.into(findViewById(R.id.dockerBackground))
                findViewById<ImageView>(R.id.dockerBackground).tag = null
            }
            2 -> {
                if (WallpaperResourceHolder.hasWallpaper()) {
                    // In mode 2 the blur is drawn only when pick-color is off; with pick-color on,
                    // the image is cleared and a tinted colour is used instead.
                    if (!AppSettings.getInstance().isIconShadowPickColor()) {
                        if (!forceUpdate && findViewById<ImageView>(R.id.dockerBackground).tag == true) {
                            return
                        }
                        WallpaperResourceHolder.showDockerBlur(getContext() as AppCompatActivity?, findViewById(R.id.dockerBackground))
                        findViewById<ImageView>(R.id.dockerBackground).tag = true
                    } else {
                        val imageLoader = ImageLoader.create()
                        imageLoader.load(R.drawable.trans_1px)
                        imageLoader.into(findViewById(R.id.dockerBackground))
                        findViewById<ImageView>(R.id.dockerBackground).tag = null
                    }
                } else {
                    val imageLoader = ImageLoader.create()
                    imageLoader.load(R.drawable.trans_1px)
                    imageLoader.into(findViewById(R.id.dockerBackground))
                    findViewById<ImageView>(R.id.dockerBackground).tag = null
                }

                if (AppSettings.getInstance().isIconShadowPickColor()) {
                    // The tint is the primary colour darkened by 0.3 in night mode or lightened by
                    // 0.3 otherwise.
                    findViewById<View>(R.id.dockerBackground).setBackgroundColor(if (ThemeEngine.isNightMode()) ColorUtils.darken(ThemeColors.getPrimary(), 0.3f) else ColorUtils.lighten(ThemeColors.getPrimary(), 0.3f))
                } else {
                    findViewById<ImageView>(R.id.dockerBackground).setBackgroundColor(Color.TRANSPARENT)
                }
            }
            else -> {
            }
        }
        // The cover image is touched only when pick-color is off. Mode 0 clears it without
        // resetting its tag.
        if (!AppSettings.getInstance().isIconShadowPickColor()) {
            when (getDockerMode()) {
                0 -> {
                    val imageLoader = ImageLoader.create()
                    imageLoader.load(R.drawable.trans_1px)
                    imageLoader.into(findViewById(R.id.dockerCoverBackground))
                }
                1, 2 -> {
                    // With a positive blurSize and a blur file the plain wallpaper is shown; all
                    // other cases draw the wallpaper blur.
                    if (AppSettings.getInstance().blurSize > 0) {
                        if (WallpaperResourceHolder.hasBlurFile()) {
                            if (!forceUpdate && findViewById<ImageView>(R.id.dockerCoverBackground).tag == true) {
                                return
                            }
                            WallpaperResourceHolder.showWallpaper(getContext() as AppCompatActivity?, findViewById(R.id.dockerCoverBackground))
                        } else {
                            if (!forceUpdate && findViewById<ImageView>(R.id.dockerCoverBackground).tag == true) {
                                return
                            }
                            WallpaperResourceHolder.showWallpaperBlur(getContext() as AppCompatActivity?, findViewById(R.id.dockerCoverBackground))
                        }
                    } else {
                        if (!forceUpdate && findViewById<ImageView>(R.id.dockerCoverBackground).tag == true) {
                            return
                        }
                        WallpaperResourceHolder.showWallpaperBlur(getContext() as AppCompatActivity?, findViewById(R.id.dockerCoverBackground))
                    }
                    // Marks the cover as drawn so later calls without forceUpdate return at the
                    // tag checks above.
                    findViewById<ImageView>(R.id.dockerCoverBackground).tag = true
                }
                else -> {
                }
            }
        }

        // Mode 1 gets the primary colour and modes 0 and 3 are transparent; mode 2 keeps whatever
        // colour the cover already has.
        when (getDockerMode()) {
            1 -> findViewById<View>(R.id.dockerCoverBackground).setBackgroundColor(ThemeColors.getPrimary())
            0, 3 -> findViewById<View>(R.id.dockerCoverBackground).setBackgroundColor(Color.TRANSPARENT)
            else -> {
            }
        }
    }

    fun showDocker() {
        // Opening is skipped while the host is detached or being removed; hideDocker has no such
        // guard.
        if (!isDetached() && !isRemoving()) {
            setDockerOpen(true)
            refreshLayout()
        }
    }

    fun hideDocker() {
        ViewUtils.hide(getDockerContainer())
        setDockerOpen(false)
    }

    fun getDockerStyleSetting(): Int {
        return AppSettings.getInstance().dockerStyle
    }

    fun getDefaultScreenHeight(): Int {
        return ScreenUtils.getScreenHeight(getContext())
    }

    /**
     * On each insets dispatch the navigation and status bar heights are stored in ScreenUtils and
     * the layout is refreshed; the insets are then consumed, so views below layoutRoot do not
     * receive them.
     */
    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.layoutRoot)) { _, inset ->
            getBottomInset()
            ScreenUtils.setNavigationBarHeight(inset.systemWindowInsetBottom)
            ScreenUtils.setStatusBarHeight(inset.systemWindowInsetTop)
            refreshLayout()
            inset.consumeSystemWindowInsets()
        }
    }

    /**
     * Sets edge size, cover placement, corner radius and margins for each mode; any other mode
     * leaves the views unchanged.
     */
    private fun applyDockerLayout() {
        when (getDockerMode()) {
            0 -> {
                // Mode 0 uses a 20 dp edge, and on phones the cover starts that same distance
                // below the docker's top.
                val edgeSize = DensityUtils.dp2px(20)
                findViewById<EdgeTransRelativeLayout>(R.id.docker).setEdgeSize(edgeSize.toFloat())

                if (AppSettings.getInstance().isTabletLayout) {
                    // On tablets the cover spans the full screen width and its left margin is
                    // getScreenWidth() minus that width, e.g. 1600 − 2560 = −960, which shifts it
                    // left.
                    findViewById<View>(R.id.dockerCoverBackground).layoutParams.width = ScreenUtils.getScreenWidth(getContext())
                    (findViewById<View>(R.id.dockerCoverBackground).layoutParams as RelativeLayout.LayoutParams).setMargins(getScreenWidth() - ScreenUtils.getScreenWidth(getContext()), 0, 0, 0)
                } else {
                    (findViewById<View>(R.id.dockerCoverBackground).layoutParams as RelativeLayout.LayoutParams).setMargins(0, edgeSize, 0, 0)
                }

                findViewById<RoundCornerFrameLayout>(R.id.dockerRoundCornerBackground).setCornerRadius(0f)
                (findViewById<RoundCornerFrameLayout>(R.id.dockerRoundCornerBackground).layoutParams as RelativeLayout.LayoutParams).setMargins(0, 0, 0, 0)
                (findViewById<ImageView>(R.id.dockerBackground).layoutParams as FrameLayout.LayoutParams).setMargins(0, 0, 0, 0)
            }
            1 -> {
                findViewById<EdgeTransRelativeLayout>(R.id.docker).setEdgeSize(0f)
                if (AppSettings.getInstance().isTabletLayout) {
                    findViewById<View>(R.id.dockerCoverBackground).layoutParams.width = ScreenUtils.getScreenWidth(getContext())
                    (findViewById<View>(R.id.dockerCoverBackground).layoutParams as RelativeLayout.LayoutParams).setMargins(getScreenWidth() - ScreenUtils.getScreenWidth(getContext()), 0, 0, 0)
                } else {
                    (findViewById<View>(R.id.dockerCoverBackground).layoutParams as RelativeLayout.LayoutParams).setMargins(0, 0, 0, 0)
                }

                findViewById<RoundCornerFrameLayout>(R.id.dockerRoundCornerBackground).setCornerRadius(0f)
                (findViewById<RoundCornerFrameLayout>(R.id.dockerRoundCornerBackground).layoutParams as RelativeLayout.LayoutParams).setMargins(0, 0, 0, 0)
                (findViewById<ImageView>(R.id.dockerBackground).layoutParams as FrameLayout.LayoutParams).setMargins(0, 0, 0, 0)
            }
            2 -> {
                findViewById<EdgeTransRelativeLayout>(R.id.docker).setEdgeSize(0f)
                if (AppSettings.getInstance().isTabletLayout) {
                    findViewById<View>(R.id.dockerCoverBackground).layoutParams.width = ScreenUtils.getScreenWidth(getContext())
                    (findViewById<View>(R.id.dockerCoverBackground).layoutParams as RelativeLayout.LayoutParams).setMargins(getScreenWidth() - ScreenUtils.getScreenWidth(getContext()), 0, 0, 0)
                } else {
                    (findViewById<View>(R.id.dockerCoverBackground).layoutParams as RelativeLayout.LayoutParams).setMargins(0, 0, 0, 0)
                }

                // Mode 2 floats a rounded panel: with margin 16 and inset 48 the panel margins are
                // 16,16,16,64 while the image gets −16,−16,−16,−64, so it still covers the whole
                // docker area behind the rounded clip.
                findViewById<RoundCornerFrameLayout>(R.id.dockerRoundCornerBackground).setCornerRadius(AppSettings.getInstance().dockerRadius)
                (findViewById<RoundCornerFrameLayout>(R.id.dockerRoundCornerBackground).layoutParams as RelativeLayout.LayoutParams).setMargins(AppSettings.getInstance().dockerMargin, AppSettings.getInstance().dockerMargin, AppSettings.getInstance().dockerMargin, AppSettings.getInstance().dockerMargin + getBottomInset())
                (findViewById<ImageView>(R.id.dockerBackground).layoutParams as FrameLayout.LayoutParams).setMargins(-AppSettings.getInstance().dockerMargin, -AppSettings.getInstance().dockerMargin, -AppSettings.getInstance().dockerMargin, -AppSettings.getInstance().dockerMargin - getBottomInset())
            }
            else -> {
            }
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // The same dockerPadding on all four sides is the padding subtracted twice in the width
        // and height math of setGroupsAndAssistant.
        recyclerView.setPadding(AppSettings.getInstance().dockerPadding, AppSettings.getInstance().dockerPadding, AppSettings.getInstance().dockerPadding, AppSettings.getInstance().dockerPadding)
        // Horizontal and not reversed, so with stackFromEnd a short list is placed toward the end.
        recyclerView.layoutManager = LauncherLinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
    }
}
