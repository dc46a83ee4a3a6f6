/*
 * Previews the launcher wallpaper behind a transparent window and lets the user pick a new desktop
 * wallpaper and tune its blur strength. onBeforeInit builds the screen. Tapping the blur row calls
 * showSetting, which stores a key in currentSetting, sets up the shared SeekBar and hides the
 * option list. Releasing the bar is routed by that key to onBlurChanged, which regenerates the
 * blurred files on an IO coroutine. Picked images come back through onActivityResult, which copies
 * files, updates theme colours and the system wallpaper off the main thread, then refreshes the
 * screen on the main thread. Subclasses extend the screen through the open setup hooks and
 * onSettingsApplied.
 */
package com.normevia.withu.wallpaper

import android.annotation.SuppressLint
import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.kit.app.core.AppMaster
import com.kit.app.theme.color.ThemeColors
import com.kit.ui.base.launchIo
import com.kit.ui.base.withMain
import com.kit.widget.textview.WithTitleTextView
import com.luck.picture.lib.PictureSelector
import com.normevia.withu.app.ui.SimpleActivity
import lib.kit.image.loader.ImageLoader
import lib.core.res.R
import lib.kit.utils.ColorUtils
import core.kit.utils.DeviceFlags
import lib.kit.utils.FileUtils
import lib.kit.utils.ListUtils
import lib.core.utils.PaletteUtils
import lib.core.utils.RandomUtils
import lib.kit.utils.ResUtils
import lib.kit.utils.ScreenUtils
import lib.core.utils.ValueUtils
import lib.core.utils.bitmap.BitmapUtils
import app.launcher.AppSettings
import app.launcher.WallpaperResourceHolder
import lib.media.picker.helper.PictureSelectorLauncher

/**
 * Open base class: subclasses fill setupPreviewOptions, setupAdvancedOptions and
 * onSettingsApplied, and may override showSetting and resetSettings to handle setting keys other
 * than the blur one.
 */
open class WallpaperSettingsActivity : SimpleActivity() {
    protected lateinit var titleView: TextView
    /**
     * Key of the setting currently bound to the shared SeekBar; empty means nothing is being
     * edited. The private setter leaves writes to showSetting and resetSettings.
     */
    protected var currentSetting = ""
        private set

    override fun getLayoutId(): Int
        = R.layout.activity_wallpaper_settings

    override fun onBeforeInit() {
        super.onBeforeInit()
        titleView = findViewById(R.id.titleView)
        titleView.text = ResUtils.getString(R.string.wallpaper_and_window_settings)
        // The bottom strip uses the app background colour on the default theme and the theme
        // colour otherwise; its height is then set to the navigation bar height, so it fills the
        // area behind the transparent bar set up in applyStatusBarColors.
        getView<View>(R.id.bottom).setBackgroundColor(if (ThemeColors.isDefaultTheme()) ResUtils.getColor(R.color.app_bg1) else ThemeColors.getThemeColor())
        (getView<View>(R.id.bottom).layoutParams as RelativeLayout.LayoutParams).height =
            ScreenUtils.getNavigationBarHeight(this)
        // Integer third of the screen height, e.g. a 2400 px screen gives an 800 px option list.
        getView<View>(R.id.scrollView).layoutParams.height = ScreenUtils.getScreenHeight(this) / 3
        // The warning text is shown only when the holder reports no wallpaper.
        if (!WallpaperResourceHolder.hasWallpaper()) {
            getTextView(R.id.tvDesc).visibility = View.VISIBLE
            getTextView(R.id.tvDesc).text = ResUtils.formatString(
                R.string.wallpaper_cannot_get,
                ResUtils.getString(R.string.app_name)
            )
        } else {
            getTextView(R.id.tvDesc).visibility = View.GONE
        }

        setupBackground()
        setupPreviewOptions()
        // The bar's bottom margin is h/3 + h/6 with integer division, e.g. 2400 gives 800 + 400 =
        // 1200, which lifts it above the option area.
        setupAdvancedOptions()
        (getView<SeekBar>(R.id.seekbar).layoutParams as RelativeLayout.LayoutParams).bottomMargin =
            ScreenUtils.getScreenHeight(this) / 3 + ScreenUtils.getScreenHeight(this) / 6
        getView<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Ignores changes made in code, such as the progress assigned in showSetting.
                if (seekBar == null || !fromUser) {
                    return
                }
                when (currentSetting) {
                    "wttvBlurSize" -> {}
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // onBlurChanged runs only when the drag ends, so the blur files are rebuilt once per
            // gesture rather than at every step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar == null) {
                    return
                }
                val progress = seekBar.progress
                when (currentSetting) {
                    "wttvBlurSize" -> {
                        onBlurChanged(progress)
                    }
                }
            }
        })
        getView<WithTitleTextView>(R.id.wsbtvSetWallpaper).let {
            // With a live wallpaper, the picker row and its divider are hidden and no click
            // listener is attached.
            if (AppSettings.getInstance().isUseLiveWallpaper) {
                getView<View>(R.id.dividerSetWallpaper).visibility = View.GONE
                it.visibility = View.GONE
            } else {
                it.setOnClickListener {
                    // Request code 8001 selects the desktop wallpaper branch in onActivityResult.
                    // primarySize and secondarySize swap width and height for the tablet layout.
                    PictureSelectorLauncher.pick(
                        this,
                        com.luck.picture.lib.config.PictureMimeType.ofImage(),
                        primarySize,
                        secondarySize,
                        true,
                        true,
                        true
                    ).forResult(8001)
                }
            }
        }
        getView<WithTitleTextView>(R.id.wttvBlurSize).let {
            it.setContent(ValueUtils.toText(AppSettings.getInstance().blurSize))
            it.setSingleClickListener {
                showSetting("wttvBlurSize")
            }
        }
    }

    open fun setupBackground() {
        if (WallpaperResourceHolder.hasWallpaperFile()) {
            WallpaperResourceHolder.showWallpaper(this, getView(R.id.background))
        } else {
            ImageLoader.getInstance().apply {
                load(R.drawable.trans_1px)
                into(getView(R.id.background))
            }
        }
        // Visibility is read from the app bar only and applied to all three views. While the
        // SeekBar is open, the app bar is GONE, so a tap hides the bar through resetSettings and
        // brings the option list back.
        getView<View>(R.id.background).setOnClickListener {
            resetSettings()
            val vis = if (getView<View>(R.id.appBarLayout).visibility != View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
            getView<View>(R.id.scrollView).visibility = vis
            getView<View>(R.id.appBarLayout).visibility = vis
            getView<View>(R.id.bottom).visibility = vis
        }
    }

    open fun setupPreviewOptions() {}

    open fun setupAdvancedOptions() {}

    /**
     * Clears the key, refreshes the blur row from the saved value (which onBlurChanged may have
     * changed) and hides the SeekBar.
     */
    open fun resetSettings() {
        currentSetting = ""
        getView<WithTitleTextView>(R.id.wttvBlurSize).setContent(ValueUtils.toText(AppSettings.getInstance().blurSize))

        getView<View>(R.id.seekbar).visibility = View.GONE
    }

    open fun showSetting(nowSetting: String) {
        currentSetting = nowSetting
        when (nowSetting) {
            "wttvBlurSize" -> {
                // SeekBar.min exists only from API 26. The tag stores the same lower bound, and
                // onBlurChanged checks it, so the range is 0..150 on every version.
                if (DeviceFlags.isAtLeastO) {
                    getView<SeekBar>(R.id.seekbar).min = 0
                }
                getView<SeekBar>(R.id.seekbar).tag = 0
                getView<SeekBar>(R.id.seekbar).max = 150
                getView<SeekBar>(R.id.seekbar).progress =
                    AppSettings.getInstance().blurSize
            }
        }
        // Hides the list and the app bar, leaving only the SeekBar over the wallpaper preview
        // until resetSettings or a background tap.
        getView<View>(R.id.scrollView).visibility = View.GONE
        getView<View>(R.id.appBarLayout).visibility = View.GONE
        getView<View>(R.id.seekbar).visibility = View.VISIBLE
    }

    fun onBlurChanged(progress: Int) {
        // Progress below the tag's lower bound is dropped. The value is saved before the coroutine
        // starts so that it reads the new size.
        if (progress < ValueUtils.toInt(getView<SeekBar>(R.id.seekbar).tag)) {
            return
        }
        AppSettings.getInstance().blurSize = progress
        launchIo {
            val wallpaperResourceHolder = WallpaperResourceHolder
            // Portrait and landscape blur files are both rebuilt from their source paths. The
            // holder cache is cleared afterwards so the new files get loaded.
            wallpaperResourceHolder.createBlurWallpaper(
                AppSettings.getInstance().blurSize,
                wallpaperResourceHolder.wallpaperPath, wallpaperResourceHolder.wallpaperBlurPath
            )
            wallpaperResourceHolder.createBlurWallpaper(
                AppSettings.getInstance().blurSize,
                wallpaperResourceHolder.landscapeWallpaperPath, wallpaperResourceHolder.landscapeBlurPath
            )
            wallpaperResourceHolder.clearCache()
            withMain {
                onSettingsApplied()
            }
        }
        // The snackbar appears at once; it does not wait for the blur work to finish.
        showSettingsChangedSnackbar()
    }

    open fun onSettingsApplied() {
    }

    override fun applyStatusBarColors() {
        // FLAG_SHOW_WALLPAPER lets the system wallpaper show through the window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER,
            WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER
        )
        val darkLightIcon =
            AppSettings.getInstance().isDarkStatusBarIcon
        window.decorView.systemUiVisibility =
            if (darkLightIcon && DeviceFlags.isAtLeastM || ColorUtils.isLightColor(ThemeColors.getThemeColor()) && DeviceFlags.isAtLeastM)
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // On Lollipop+, the translucent flags are cleared and the window draws both bars itself as
        // transparent, so the fullscreen layout shows beneath them.
        if (DeviceFlags.isAtLeastLollipop) {
            val flags =
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            window.clearFlags(flags)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = Color.TRANSPARENT
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Phone 1080×2400: primary 1080, secondary 2400. On the tablet layout, primary is the height
     * and secondary the width.
     */
    protected val secondarySize: Int
        get() = if (AppSettings.getInstance().isTabletLayout) ScreenUtils.getScreenWidth(this) else ScreenUtils.getScreenHeight(
            this
        )

    protected val primarySize: Int
        get() = if (AppSettings.getInstance().isTabletLayout) ScreenUtils.getScreenHeight(this) else ScreenUtils.getScreenWidth(
            this
        )

    override fun finish() {
        super.finish()
        // Runs after super.finish so the slide-out animation replaces the default exit transition.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_bottom_out)
    }

    /**
     * MissingPermission lint is suppressed for the WallpaperManager.setBitmap call below. Only
     * RESULT_OK is handled, and the result list is read once before branching on the request code.
     */
    @SuppressLint("MissingPermission")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val result = PictureSelector.obtainMultipleResult(data)
            if (requestCode == 8000) {
                // window wallpaper picked
                showProgressDialog()
                launchIo {
                    // Stays "fail" when the picker returned nothing. The main-thread block then
                    // only dismisses the progress dialog.
                    var status = "fail"
                    if (!ListUtils.isEmpty(result)) {
                        // The first item's cutPath (the cropped output) is copied over the window
                        // wallpaper path and then deleted.
                        val path = result[0].cutPath
                        FileUtils.logFileInfo(path)
                        FileUtils.copyFile(
                            path,
                            WallpaperResourceHolder.getWindowWallpaperPath(),
                            true
                        )
                        FileUtils.deleteFile(
                            path
                        )
                        // Both the image loader cache and the holder cache are cleared because the
                        // new image sits at an unchanged path.
                        ImageLoader.getInstance().clearCache()
                        WallpaperResourceHolder.clearCache()
                        status = "success"
                    }
                    withMain {
                        dismissProgressDialog()
                        if ("success" == status) {
                            showSettingsChangedSnackbar()
                        }
                    }
                }
            } else if (requestCode == 8001) {
                // desktop wallpaper picked
                showProgressDialog()
                launchIo {
                    var status = "fail"
                    if (!ListUtils.isEmpty(result)) {
                        val path = result[0].cutPath
                        FileUtils.logFileInfo(path)
                        FileUtils.copyFile(
                            path,
                            WallpaperResourceHolder.wallpaperPath,
                            true
                        )
                        FileUtils.deleteFile(
                            path
                        )
                        val wallpaperResourceHolder = WallpaperResourceHolder
                        // Only the portrait blur file is rebuilt here, using the current blur
                        // size.
                        wallpaperResourceHolder.createBlurWallpaper(
                            AppSettings.getInstance().blurSize,
                            wallpaperResourceHolder.wallpaperPath,
                            wallpaperResourceHolder.wallpaperBlurPath
                        )
                        val bitmap = BitmapUtils.decodeFile(
                            WallpaperResourceHolder.wallpaperPath,
                            true
                        )
                        // If decoding returns null, the theme colours and system wallpaper stay
                        // unchanged, yet the status still becomes "success".
                        if (bitmap != null) {
                            if (!AppSettings.getInstance().isPickColor) {
                                // A colors_rainbow entry at a random index from
                                // RandomUtils.nextInt(0, 6) is passed to getMainColor with the
                                // bitmap. The dark and light variants shift the result by 0.3f.
                                // This is skipped when isPickColor is set.
                                val mainColor = PaletteUtils.getMainColor(
                                    bitmap,
                                    ResUtils.getIntArray(R.array.colors_rainbow)[RandomUtils.nextInt(
                                        0,
                                        6
                                    )]
                                )
                                ThemeColors.setThemeColor(mainColor)
                                ThemeColors.setDarkColor(ColorUtils.darken(mainColor, 0.3f))
                                ThemeColors.setLightColor(ColorUtils.lighten(mainColor, 0.3f))
                            }
                            // The system wallpaper is set for every app package except one
                            // specific package name.
                            if (AppMaster.getInstance().getAppPackageName() != "com.normevia.popoo") {
                                WallpaperManager.getInstance(this@WallpaperSettingsActivity)
                                    .setBitmap(bitmap)
                            }
                        }
                        WallpaperResourceHolder.clearCache()
                        status = "success"
                    }
                    // On success, the background reloads from the new file before the subclass
                    // hook runs.
                    withMain {
                        dismissProgressDialog()
                        if ("success" == status) {
                            showSettingsChangedSnackbar()
                            setupBackground()
                            onSettingsApplied()
                        }
                    }
                }
            }
        }
    }

    override fun showSettingsChangedSnackbar() {
        // Returns early while a snackbar is showing, so repeated changes do not stack snackbars.
        // LENGTH_INDEFINITE keeps it on screen until it is dismissed or its restart action is
        // pressed.
        if (snackbar != null && snackbar!!.isShown) {
            return
        }
        snackbar = Snackbar.make(titleView, R.string.desktop_changed, Snackbar.LENGTH_INDEFINITE)
            .setActionTextColor(ResUtils.getColor(R.color.material_green))
            .setAction(R.string.restart, RestartClickListener)
        snackbar?.show()
    }

    /**
     * Stateless singleton shared by every snackbar, so no activity reference is captured.
     */
    internal object RestartClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            AppMaster.getInstance().restartApp()
        }
    }
}
