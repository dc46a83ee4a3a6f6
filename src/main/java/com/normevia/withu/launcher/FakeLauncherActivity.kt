package com.normevia.withu.launcher

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.launcher.AppSettings
import app.launcher.WallpaperResourceHolder
import com.kit.ui.base.BaseActivity
import com.kit.ui.base.launchTask
import com.normevia.withu.R
import core.app.data.resource.ui.ScreenLayout

/**
 * Base of the launcher-like main screen. Its start runs the hooks in this order: [applySystemUiFlags] once the
 * content view ([getLayoutId]) is set, then [captureIntentExtras], then [setupBottomSheet]; a new intent
 * replaces the screen's intent before [captureIntentExtras] runs again, and [stopWidgetListening] runs when the
 * screen is destroyed. The layers that can lie over the screen are closed one by one with the close methods
 * (back closes the topmost first): the side panel in R.id.replace2 (the A-Z apps), and the fragments added
 * under the tags [TAG_FOLDER], [TAG_WIDGET_PANEL], [TAG_GROUP_PANEL], [TAG_QUICK_APP] and [TAG_DRAWER].
 */
abstract class FakeLauncherActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Runs right after the content view is set.
     */
    override fun applyStatusBarColors() {
        super.applyStatusBarColors()
        applySystemUiFlags()
    }

    override fun readIntentExtras() {
        super.readIntentExtras()
        captureIntentExtras()
    }

    override fun onBeforeInit() {
        super.onBeforeInit()
        findViewById<View>(R.id.replace2)?.let { ScreenLayout.attachPanel(it) }
        setupBottomSheet()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The screen's intent becomes the new one, so what reads getIntent() from here on sees it.
        setIntent(intent)
        captureIntentExtras()
    }

    override fun onDestroy() {
        stopWidgetListening()
        super.onDestroy()
    }

    /**
     * Reads what the screen needs from its intent's extras; runs at start and for every new intent.
     */
    protected open fun captureIntentExtras() {
    }

    /**
     * Sets the window's system bar flags: with [isFullscreenEnabled] the content is laid out behind transparent
     * status and navigation bars.
     */
    protected open fun applySystemUiFlags() {
        if (!isFullscreenEnabled()) {
            return
        }
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Sets up the screen's panels once the content view exists and the extras are read.
     */
    protected open fun setupBottomSheet() {
    }

    /**
     * Stops what the screen's hosted widgets listen to; runs when the screen is destroyed.
     */
    protected open fun stopWidgetListening() {
    }

    /**
     * Whether the screen draws behind the system bars.
     */
    protected open fun isFullscreenEnabled(): Boolean = false

    /**
     * The system wallpaper no longer matches the theme colour taken from it: the wallpaper is read again (new
     * theme colours, new blurred copy) off the main thread, and the shown copies are dropped so the next view
     * that shows the wallpaper shows the new one.
     */
    open fun onWallpaperChanged() {
        launchTask {
            WallpaperResourceHolder.reloadWallpaper(this@FakeLauncherActivity, false,
                AppSettings.getInstance().getBlurSize(), true)
            WallpaperResourceHolder.clearCache()
        }
    }

    /**
     * The open app panel (a long press on an app), or null.
     */
    fun findQuickAppFragment(): Fragment? = findLayer(TAG_QUICK_APP)

    /**
     * Closes the side panel (R.id.replace2); false when it isn't open.
     */
    open fun closeSearchPanel(): Boolean = closeLayer(supportFragmentManager.findFragmentById(R.id.replace2))

    open fun closeFolder(): Boolean = closeLayer(findLayer(TAG_FOLDER))

    open fun closeWidgetPanel(): Boolean = closeLayer(findLayer(TAG_WIDGET_PANEL))

    open fun closeGroupPanel(): Boolean = closeLayer(findLayer(TAG_GROUP_PANEL))

    open fun closeQuickApp(): Boolean = closeLayer(findQuickAppFragment())

    open fun closeDrawer(): Boolean = closeLayer(findLayer(TAG_DRAWER))

    private fun findLayer(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

    /**
     * Removes the layer's fragment; false when there is none showing.
     */
    private fun closeLayer(fragment: Fragment?): Boolean {
        if (fragment == null || !fragment.isAdded || fragment.isRemoving || supportFragmentManager.isDestroyed) {
            return false
        }
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        return true
    }

    companion object {
        const val TAG_FOLDER = "FolderFragment"
        const val TAG_WIDGET_PANEL = "WidgetPanelFragment"
        const val TAG_GROUP_PANEL = "LauncherGroupFragment"

        /**
         * The tag the app panel is added under (QuickAppFragment.TAG).
         */
        const val TAG_QUICK_APP = "QuickAppFragment"
        const val TAG_DRAWER = "DrawerFragment"
    }
}
