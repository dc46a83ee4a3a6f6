/*
 * Shows an about screen whose rows each trigger one action: uninstalling, opening the store or the
 * system app page, sharing, clearing caches, copying a group number, or opening other screens.
 * onBeforeInit binds every view, attaches the click handlers and fills in the title, uninstall
 * label and version text once, and most handlers call the private helpers below. The version-name
 * handler and onPause share a tap counter that unlocks lab features. onResume checks debug mode
 * again each time the screen returns, to show or hide the log row.
 */
package com.normevia.withu.activity

import android.app.admin.DevicePolicyManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView

import com.kit.app.core.AppMaster
import com.kit.receiver.DeviceAdminManagerReceiver
import com.kit.ui.base.CoroutineUtils
import com.kit.utils.intent.IntentBuilder
import com.kit.widget.textview.WithTitleTextView
import com.normevia.withu.app.ui.SimpleActivity
import com.normevia.withu.dialog.DialogHelper

import kotlinx.android.synthetic.main.activity_about.layoutDebug
import kotlinx.android.synthetic.main.activity_about.wttvDebug

import lib.common.cache.manager.AppCacheManager
import lib.kit.config.api.AppConfig
import lib.common.res.R
import lib.common.utils.CacheUtils
import lib.common.utils.ClipboardUtils
import lib.kit.utils.ResUtils
import lib.kit.utils.SystemUtils
import lib.kit.utils.ToastUtils
import common.kit.util.log.Log2
import lib.launcher.data.config.LauncherLayouts
import app.launcher.AppSettings
import lib.launcher.data.share.ShareUtils

class AboutActivity : SimpleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    // Taps on the version name; enough of them unlock the lab features
    private var versionClickCount = 0

    lateinit var wttvFindOutPuzzle: WithTitleTextView

    lateinit var wttvUninstall: WithTitleTextView

    lateinit var wttvMarket: WithTitleTextView

    lateinit var wttvWeibo: WithTitleTextView

    lateinit var wttvVersionCode: WithTitleTextView
    lateinit var wttvVersionName: WithTitleTextView
    /**
     * Acts on fixed tap counts. If lab features are already on, every tap only shows the welcome
     * toast. Otherwise the third tap shows a hint toast, and the seventh (the first count above 6)
     * turns lab features on and sets the count back to zero. Taps four to six show nothing.
     */
    private fun wttvVersionName_onClick() {

        versionClickCount++
        if (AppSettings.getInstance().isLabFeatureEnabled) {
            ToastUtils.show(R.string.lab_feature_welcome1)
            return
        }
        if (versionClickCount == 3) {
            ToastUtils.show(R.string.lab_feature_welcome)
        }

        if (versionClickCount > 6) {
            ToastUtils.show(R.string.lab_feature_welcome1)
            AppSettings.getInstance().isLabFeatureEnabled = true
            versionClickCount = 0
        }
    }

    lateinit var titleView: TextView

    lateinit var layoutLog: View

    override fun onBeforeInit() {
        super.onBeforeInit()
        layoutLog = findViewById(R.id.layoutLog)
        wttvFindOutPuzzle = findViewById(R.id.wttvFindOutPuzzle)
        wttvUninstall = findViewById(R.id.wttvUninstall)
        // Removes this app as an active device admin before asking the system to uninstall it,
        // because Android will not uninstall a package while it is an active device administrator.
        // The nullable cast lets this step be skipped when the service is not available.
        wttvUninstall.setOnClickListener {
            val dpm = applicationContext.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager?
            dpm?.removeActiveAdmin(ComponentName(this, DeviceAdminManagerReceiver::class.java))
            SystemUtils.uninstallApp(this, packageName)
        }
        wttvMarket = findViewById(R.id.wttvMarket)
        wttvMarket.setOnClickListener {
            openMarket()
        }
        wttvWeibo = findViewById(R.id.wttvWeibo)
        wttvVersionCode = findViewById(R.id.wttvVersionCode)
        wttvVersionName = getView(R.id.wttvVersionName)
        wttvVersionName.setOnClickListener {
            wttvVersionName_onClick()
        }
        titleView = findViewById(R.id.titleView)
        findViewById<View>(R.id.wttvFroceClose).setOnClickListener {
            SystemUtils.forceClose()
        }
        findViewById<View>(R.id.wttvFroceRestart).setOnClickListener {
            AppMaster.getInstance().restartApp()
        }
        findViewById<View>(R.id.wttvWhatsNew).setOnClickListener {
            val intentHelper = IntentBuilder.create()
            intentHelper.target(this, WhatsNewActivity::class.java)
            intentHelper.start(this@AboutActivity)
        }
        findViewById<View>(R.id.wttvClearAllCache).setOnClickListener {
            onWttvClearAllCache()
        }
        findViewById<View>(R.id.wttvthanksOpenSource).setOnClickListener {
            val intentHelper = IntentBuilder.create()
            intentHelper.target(this, ThanksOpenSourceActivity::class.java)
            intentHelper.start(this@AboutActivity)
        }
        findViewById<View>(R.id.wttvAppDetail).setOnClickListener {
            openAppDetails()
        }
        findViewById<View>(R.id.layoutShare).setOnClickListener {
            ShareUtils.share(ResUtils.getString(R.string.share) + ResUtils.getString(R.string.app_name),
                    ResUtils.getString(R.string.shareContent), ResUtils.getString(R.string.shareUrl))
        }
        findViewById<View>(R.id.wttvQQGroup).setOnLongClickListener {
            copyQqGroupNumber()
        }
        findViewById<View>(R.id.layoutLog).setOnClickListener {
            openLog()
        }

        // The header colour follows the current launcher layout. A row span of 0 picks app_bg0.
        // Any other span picks app_bg3, and so does having no current layout, since the null-safe
        // call then compares null with 0.
        val logoHeader = getView<View>(R.id.logoHeader)
        val currentLayout = LauncherLayouts.getCurrentLayout()
        logoHeader.setBackgroundColor(ResUtils.getColor(
                if (currentLayout?.getRowSpan() == 0) R.color.app_bg0
                else R.color.app_bg3))

        // The debug row is hidden unless AppMaster reports debug mode. When it is shown, tapping
        // it starts the debug target only if the running package name equals the literal below,
        // and does nothing otherwise.
        if (!AppMaster.getInstance().isDebug) {
            layoutDebug.visibility = View.GONE
        } else {
            layoutDebug.visibility = View.VISIBLE
            wttvDebug.setOnClickListener {
                val appMaster = AppMaster.getInstance()
                if (appMaster.packageName == "com.example.soapoo") {
                    val intentHelper = IntentBuilder.create()
                    intentHelper.flagDebug(this@AboutActivity, "TARGET_DEBUG")
                    intentHelper.start(this@AboutActivity)
                }
            }
        }

        // Both labels are format strings that take the app name as their argument.
        titleView.text = getString(R.string.about, ResUtils.getString(R.string.app_name))
        wttvUninstall.setTitleText(getString(R.string.uninstall, ResUtils.getString(R.string.app_name)))

        wttvVersionName.setContentText(AppMaster.getInstance().versionName)
        wttvVersionCode.setContentText(AppMaster.getInstance().versionCode.toString())

        applyPressEffect(wttvVersionCode, wttvWeibo)
    }

    private fun openMarket() {
        try {
            // Only store apps handle the market scheme. With none installed, startActivity throws
            // ActivityNotFoundException, which is caught and logged, so the tap simply does
            // nothing. NEW_TASK opens the store in its own task.
            val uri = Uri.parse("market://details?id=" + AppMaster.getInstance().packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            Log2.warn("Couldn't launch the market !")
        }

    }

    private fun openLog() {
        val intentHelper = IntentBuilder.create()
        intentHelper.target(this, LogActivity::class.java)
        intentHelper.start(this@AboutActivity)
    }

    private fun openAppDetails() {
        // The package URI selects which app's system info page is shown, here this app's own.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:" + AppMaster.getInstance().packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        startActivity(intent)
    }

    /**
     * Resetting here means all seven unlock taps must happen while the screen stays visible.
     * Leaving the screen throws away any partial count.
     */
    override fun onPause() {
        super.onPause()
        versionClickCount = 0
    }

    /**
     * This runs on every resume rather than once in onBeforeInit, so the log row matches the
     * current debug state whenever the screen comes back.
     */
    override fun onResume() {
        super.onResume()

        layoutLog.visibility = if (AppMaster.getInstance().isDebug) View.VISIBLE else View.GONE
    }

    /**
     * Runs only after the user confirms. The cache directory and AppCacheManager are then cleared
     * in a background coroutine launched with this activity as its owner, which keeps the file
     * deletion off the main thread.
     */
    private fun onWttvClearAllCache() {
        DialogHelper.showConfirmDialog(this, R.string.clear_all_cache, R.string.clear_all_cache_desc) {
            CoroutineUtils.launchInBackground(this@AboutActivity, background = {
                val appConfig = AppConfig.getAppConfig()
                CacheUtils.clear(appConfig.cacheDir)
                AppCacheManager.getInstance().clear()
            })
        }
    }

    /**
     * Returns true so the long click is consumed and no regular click follows on the same view.
     */
    private fun copyQqGroupNumber(): Boolean {
        ClipboardUtils.copy(ResUtils.getString(R.string.qq_group_value_4_bene))
        ToastUtils.show(R.string.copy_ok)
        return true
    }
}
