/*
 * Runs a launcher-style panel that shows a PopooAppFragment inside a bottom sheet on R.id.replace,
 * over the wallpaper. setupBottomSheet builds that sheet. It adds a slide callback that fades the
 * container and forwards events to the fragment, and a one-shot layout listener that inserts the
 * fragment. It also purges unavailable widget records, checks the wallpaper color and registers a
 * quick-app broadcast receiver, which onDestroy unregisters. handleLaunchIntent dispatches the
 * intent action to weather, an alphabetical app list, a lock-screen hint or the assist ball. Back
 * presses close open panels one at a time before finishing, and the float ball is hidden on resume
 * and may reappear on stop.
 */
package com.normevia.popoo.popoo

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.kit.app.info.os.OsInfo
import com.kit.app.core.AppMaster
import com.kit.app.task.action.NextAction
import com.kit.permission.PermissionUtils
import com.kit.receiver.DeviceAdminManagerReceiver
import com.kit.ui.base.launchTask
import com.kit.utils.intent.IntentBuilder
import com.kit.utils.intent.IntentUtils
import com.normevia.assistant.accessbility.FloatBallManager
import com.normevia.assistant.app.PopooSettings
import com.normevia.popoo.R
import com.normevia.popoo.service.PopooForegroundService
import com.normevia.withu.broadcast.ZhaoBroadcastReceiver
import com.normevia.withu.cardsflow.cardsflow.CardsFlowFragment
import com.normevia.withu.launcher.FakeLauncherActivity
import com.normevia.withu.launcherwidget.bean.AppWidgetProviderInfoWrapper
import com.normevia.withu.launcherwidget.bean.AppWidgetProviderInfoWrapper_
import com.normevia.withu.launcherwidget.widget.LauncherWidgetManager
import com.normevia.withu.search.AppsByAlphabetFragment
import com.normevia.withu.shortcuts.ShortcutManager
import app.assistant.state.VoiceState
import core.app.data.db.Persistent
import app.launcher.AppSettings
import app.launcher.WallpaperResourceHolder
import core.app.data.resource.ui.ScreenLayout
import core.app.data.resource.ui.TransitionUtils
import core.kit.broadcast.BroadcastUtils
import core.kit.utils.DeviceFlags
import core.kit.utils.FragmentUtils
import base.core.util.ResourceUtils
import lib.kit.utils.ScreenUtils
import lib.kit.utils.StringUtils
import core.kit.utils.ThreadUtils
import lib.kit.utils.ToastUtils
import lib.app.data.widget.WidgetStore

class PopooActivity : FakeLauncherActivity() {
    /**
     * Set only in captureIntentExtras from the launch intent's extras, and null when it has none.
     * PopooLayoutPermissionListener hands it to the new PopooAppFragment as arguments, and
     * onNewIntent reads it.
     */
    var intentExtras: Bundle? = null
        private set

    /**
     * Both lateinit values are assigned in setupBottomSheet. peekHeight, setBottomSheetState or
     * stopWidgetListening used before that throw UninitializedPropertyAccessException.
     */
    lateinit var panelSlideListener: BottomSheetBehavior.BottomSheetCallback
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * Looked up on every access. It is null until the permission listener commits the fragment, or
     * when R.id.replace holds another fragment type.
     */
    val appFragment: PopooAppFragment?
        get() {
            return supportFragmentManager.findFragmentById(R.id.replace) as? PopooAppFragment
        }

    private val zhaoBroadcastReceiver = object : ZhaoBroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Drops null or action-less broadcasts and anything arriving while the activity is
            // finishing, so the fragment is not updated during teardown.
            if (context == null || intent == null || StringUtils.isEmpty(intent.action) || isFinishing) {
                return
            }

            when (intent.action) {
                "ACTION_QUICK_APP_STARTED" -> {
                    onQuickAppStarted()
                }

                "ACTION_QUICK_APP_CLOSED" -> {
                    onQuickAppClosed()
                }

                "ACTION_LAUNCHER_GROUP_DELETED" -> {
                }
            }
        }
    }

    /**
     * A plain nullable cast: a null view passes as null, but a non-null value of another type
     * throws ClassCastException.
     */
    val cardsFlowFragment: CardsFlowFragment?
        get() {
            return appFragment?.cardsFlowView as CardsFlowFragment?
        }
    /**
     * Floor for the container's alpha while the sheet slides. A slideOffset of 0.4 gives 0.85,
     * while 0.95 stays 0.95.
     */
    val minContainerAlpha = 0.85f

    /**
     * Reads and writes bottomSheetBehavior directly, so it needs setupBottomSheet to have run.
     */
    var peekHeight: Int
        get() = bottomSheetBehavior.peekHeight
        set(value) {
            bottomSheetBehavior.peekHeight = value
        }

    /**
     * Each widget record whose status is not STATUS_AVAILABLE gets its widget id released first, then the record
     * itself is deleted. This runs inside launchTask.
     */
    private fun removeUnavailableAppWidgetsIfNeed() {
        launchTask {
            val builder = Persistent.get().boxFor(AppWidgetProviderInfoWrapper::class.java).query()
            // The stored status is compared as a Long, so the STATUS_AVAILABLE constant is widened
            // to match.
            builder.notEqual(AppWidgetProviderInfoWrapper_.status, WidgetStore.STATUS_AVAILABLE.toLong())
            val removeAppWidgets = builder.build().find()
            for (appWidget in removeAppWidgets) {
                // The ids come from the records just found, so this release loop has to finish
                // before the remove below deletes those records.
                LauncherWidgetManager.instance.deleteAppWidgetId(appWidget.appWidgetId)
            }

            Persistent.get().boxFor(AppWidgetProviderInfoWrapper::class.java).remove(removeAppWidgets)
        }
    }

    /**
     * Returns early when color picking is on or keep-same-with-wallpaper is off. Only otherwise
     * does it compare the theme color with the wallpaper in a task, calling onWallpaperChanged
     * when they differ.
     */
    private fun checkWallpaperChanged() {
        val resourceConfig = AppSettings.getInstance()
        // The !! throws a NullPointerException if getInstance returns null; the same holds for the
        // PopooSettings lookups below.
        if (resourceConfig!!.isPickColor) {
            return
        }

        val popooConfig = PopooSettings.getInstance()
        if (!popooConfig!!.isKeepSameWithWallpaper) {
            return
        }

        launchTask {
            val matched = WallpaperResourceHolder.isThemeColorUnchanged()
            if (!matched) {
                onWallpaperChanged()
            }
        }
    }

    private fun handleLaunchIntent() {
        // Reads the activity's current intent; a missing intent or action does nothing, and
        // unknown actions fall into the empty else branch.
        val intent = intent ?: return
        val action = intent.action ?: return

        when (action) {
            "com.sample.launcher.action.WEATHER" -> {
                // The weather screen opens only when the location permissions come back granted; a
                // denial does nothing. The transition starts from the baseLineBottom view.
                PermissionUtils.request(this, ResourceUtils.getString(R.string.permission_rationale_locate_weather),
                    object : PermissionUtils.PermissionCallback {
                        override fun onResult(permissions: Array<String>, granted: Boolean) {
                            if (granted) {
                                val intentBuilder = IntentBuilder.get()
                                intentBuilder.setTarget(this@PopooActivity, "TARGET_WEATHER")
                                intentBuilder.start(
                                    this@PopooActivity,
                                    TransitionUtils.createOptions(
                                        this@PopooActivity,
                                        getView<View>(R.id.baseLineBottom)
                                    )
                                )
                            }
                        }
                    },
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                )
            }

            "com.sample.launcher.action.ALPHABET_APPS" -> {
                ThreadUtils.runOnMain(object : NextAction {
                    override fun next() {
                        // Half the screen width and the full height, so a 1080×2340 screen gives
                        // [540, 2340]. This is set before the alphabet fragment replaces
                        // R.id.replace2.
                        val size = intArrayOf(
                            ScreenUtils.getScreenWidth(this@PopooActivity) / 2,
                            ScreenUtils.getScreenHeight(this@PopooActivity)
                        )
                        ScreenLayout.setPosition(size)

                        FragmentUtils.replace(supportFragmentManager, R.id.replace2, AppsByAlphabetFragment.newInstance())
                    }
                })
            }

            "com.sample.launcher.action.LOCK_SCREEN" -> {
                // Shows only a hint toast when device admin is inactive; this branch does not lock
                // the screen itself.
                val deviceAdmin = ScreenUtils.isDeviceAdminActive(this, DeviceAdminManagerReceiver::class.java)
                if (!deviceAdmin) {
                    ToastUtils.show(R.string.device_admin_permission_desc)
                }
            }

            "android.intent.action.ASSIST" -> {
                // Waits 1000 ms before acting as a ball click. If the fragment is still absent
                // then, the safe call skips it.
                getView<View>(R.id.replace).postDelayed({
                    appFragment?.onBallClick()
                }, 1000)
            }

            else -> {
            }
        }
    }

    private fun unregisterBroadcastReceiver() {
        // Any exception from unregistering, for example when the receiver was never registered, is
        // swallowed so onDestroy still reaches super.
        try {
            BroadcastUtils.unregister(zhaoBroadcastReceiver)
        } catch (e: Exception) {
        }
    }

    /**
     * Both quick-app handlers clear texts. Closing returns the voice state to NORMAL, while
     * starting sets NONE.
     */
    fun onQuickAppClosed() {
        appFragment?.clearTexts()
        appFragment?.setState(VoiceState.NORMAL)
    }

    fun onQuickAppStarted() {
        appFragment?.clearTexts()
        appFragment?.setState(VoiceState.NONE)
    }

    override fun getLayoutId() = R.layout.activity_popoo

    fun setBottomSheetState(state: Int) {
        bottomSheetBehavior.state = state
    }

    override fun stopWidgetListening() {
        LauncherWidgetManager.instance.stopListening()
        // Detaches the slide callback added in setupBottomSheet before the base class stops
        // listening.
        bottomSheetBehavior.removeBottomSheetCallback(panelSlideListener)

        super.stopWidgetListening()
    }

    override fun captureIntentExtras() {
        super.captureIntentExtras()

        // Taken after super so the base capture has run first.
        intentExtras = intent.extras
    }

    override fun setupBottomSheet() {
        super.setupBottomSheet()

        // The sheet behavior is bound to R.id.replace, the same view that later holds
        // PopooAppFragment.
        bottomSheetBehavior = BottomSheetBehavior.from(getView<View>(R.id.replace))
        panelSlideListener = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                getView<View>(R.id.container).alpha =
                    if (slideOffset < minContainerAlpha) minContainerAlpha else slideOffset
                appFragment?.bottomSheetListener?.onSlide(bottomSheet, slideOffset)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                appFragment?.bottomSheetListener?.onStateChanged(bottomSheet, newState)
            }
        }
        bottomSheetBehavior.addBottomSheetCallback(panelSlideListener)

        val replace = getView<View>(R.id.replace)
        // The listener removes itself on the first layout pass, then requests permission and adds
        // the fragment.
        replace.viewTreeObserver.addOnGlobalLayoutListener(
            PopooLayoutPermissionListener(replace, this)
        )
        // Starts at the same floor that onSlide clamps to, so the first slide causes no jump.
        getView<View>(R.id.container).alpha = minContainerAlpha
        // A tap on the content area outside the sheet finishes the activity.
        getView<View>(R.id.content).setOnClickListener { finish() }

        removeUnavailableAppWidgetsIfNeed()
        checkWallpaperChanged()
        // Five actions are registered, but onReceive acts only on quick-app started and closed.
        BroadcastUtils.register(zhaoBroadcastReceiver, "ACTION_QUICK_APP_STARTED", "ACTION_QUICK_APP_CLOSED", "ACTION_LAUNCHER_NEW_GROUP_CREATED",
            "ACTION_LAUNCHER_GROUP_UPDATED", "ACTION_LAUNCHER_GROUP_DELETED")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // The result extras always go to IntentUtils first. The fragments see the result only when
        // ShortcutManager reports it did not handle it.
        IntentUtils.handleResult(intent?.extras)

        if (!ShortcutManager.handleActivityResult(this, requestCode, resultCode, intent)) {
            cardsFlowFragment?.onActivityResult(requestCode, resultCode, intent)
            findQuickAppFragment()?.onActivityResult(requestCode, resultCode, intent)
        }
    }

    /**
     * Each close call returns true when it closed something. The first true ends the back press,
     * so only one panel closes per press, in this order.
     */
    override fun onBackPressed() {
        if (isFinishing) {
            return
        }

        if (closeSearchPanel()) {
            return
        }

        if (closeFolder()) {
            return
        }

        if (closeWidgetPanel()) {
            return
        }

        if (closeGroupPanel()) {
            return
        }

        if (closeQuickApp()) {
            return
        }

        if (closeDrawer()) {
            return
        }

        super.onBackPressed()
        // finish follows super so the activity ends even if the base back handling does not finish
        // it.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (activityManager != null) {
            // Only the first app task is excluded from recents; a null manager or an empty task
            // list skips this.
            val appTasks = activityManager.appTasks
            if (appTasks.isNotEmpty()) {
                appTasks[0].setExcludeFromRecents(true)
            }
        }

        handleLaunchIntent()

        val popooConfig = PopooSettings.getInstance()
        // The foreground service starts with the application context, not this activity, and only
        // when the setting is enabled.
        if (popooConfig!!.isPopooForegroundEnabled) {
            AppMaster.getInstance().context
                .startService(Intent(AppMaster.getInstance().context, PopooForegroundService::class.java))
        }
    }

    override fun onDestroy() {
        unregisterBroadcastReceiver()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleLaunchIntent()
        // A live (singleTask) screen gets the float ball's extras here: acted on as PopooAppFragment does at creation
        val extras = intentExtras ?: return
        if (extras.getString("PopooStatus") == VoiceState.LISTENING.name) appFragment?.onBallClick()
        else if (extras.containsKey("PanelState")) setBottomSheetState(extras.getInt("PanelState"))
    }

    override fun onResume() {
        super.onResume()
        // The float ball is hidden while this screen is visible; onStop shows it again when
        // overlays are enabled.
        FloatBallManager.hide()
    }

    // Does not call super, so no instance state is saved.
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * The persistent-state variant still delegates to super, unlike the overload above.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onStop() {
        super.onStop()

        val popooConfig = PopooSettings.getInstance()
        if (popooConfig!!.isOverlays4BallViewEnabled) {
            FloatBallManager.show(this)
        }
    }

    @SuppressLint("InlinedApi")
    override fun applySystemUiFlags() {
        // FLAG_SHOW_WALLPAPER lets the wallpaper show through behind the panel.
        window.setFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER,
            WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER)

        val resourceConfig = AppSettings.getInstance()
        // Light status-bar flags, which give dark icons, are used only when the setting asks for
        // them and the device supports them. Otherwise it uses the same layout flags without the
        // light status bar.
        if (resourceConfig.isDarkStatusBarIcon && DeviceFlags.supportsLightStatusBar) {
            val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            window.decorView.systemUiVisibility = uiOptions
        } else {
            if (!OsInfo.isSpecialRom()) {
                // Translucent bars are skipped on a special ROM; only the layout flags below apply
                // there.
                ScreenUtils.applyTranslucentBars(this)
            }

            val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            window.decorView.systemUiVisibility = uiOptions
        }

        if (DeviceFlags.supportsSystemBarColors) {
            // When system bar colors are supported, the translucent flags are cleared and both
            // bars are drawn transparent by the window itself.
            window!!.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window!!.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window!!.navigationBarColor = Color.TRANSPARENT
            window!!.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun isFullscreenEnabled() = true
}
