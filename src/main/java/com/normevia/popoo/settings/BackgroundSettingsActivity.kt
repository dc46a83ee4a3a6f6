/*
 * Provides the background settings screen, built on the wallpaper settings screen with its own
 * layout. It picks which image fills the background view from the blur size and from whether a
 * wallpaper file or a blurred copy exists. Tapping the background toggles the rest of the UI. The
 * keep-same-with-wallpaper switch asks for storage permissions before saving its value. Turning
 * the switch on also enables the launcher and then rebuilds the background.
 */
package com.normevia.popoo.settings

import android.Manifest
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import com.kit.app.theme.color.ThemeColors
import com.kit.permission.PermissionUtils
import com.kit.ui.base.CoroutineUtils
import com.kit.widget.textview.WithSwitchButtonTextView
import com.normevia.assistant.app.PopooSettings
import com.normevia.popoo.R
import com.normevia.withu.launcher.LauncherSettings
import com.normevia.withu.wallpaper.WallpaperSettingsActivity
import lib.kit.image.loader.ImageLoader
import lib.kit.utils.ToastUtils
import app.launcher.AppSettings
import app.launcher.WallpaperResourceHolder

open class BackgroundSettingsActivity : WallpaperSettingsActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_background_settings
    }

    /**
     * Draws the current image before attaching the click handler, so the preview is correct before
     * the first tap.
     */
    override fun setupBackground() {
        onSettingsApplied()
        getView<ImageView>(R.id.background).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Runs on every tap, whether the surrounding UI is being hidden or shown again.
                resetSettings()
                // Toggle the surrounding UI so the background can be previewed alone
                val visibility = if (getView<View>(R.id.appBarLayout).visibility == View.VISIBLE)
                    View.GONE else View.VISIBLE
                getView<View>(R.id.scrollView).visibility = visibility
                getView<View>(R.id.appBarLayout).visibility = visibility
                getView<View>(R.id.bottom).visibility = visibility
            }
        })
    }

    /**
     * With a blur size of 0, the plain wallpaper is preferred over the blurred copy. With any
     * other size, the blurred copy comes first. For example, when both exist, size 0 shows the
     * wallpaper file and size 5 shows the blur. When neither exists, both paths load a 1-pixel
     * placeholder and fill the view with the theme background color.
     */
    override fun onSettingsApplied() {
        if (AppSettings.getInstance().getBlurSize() == 0) {
            if (WallpaperResourceHolder.hasWallpaperFile()) {
                WallpaperResourceHolder.showWallpaper(this, getView(R.id.background))
            } else if (!WallpaperResourceHolder.hasWallpaperBlur()) {
                ImageLoader.create().apply {
                    placeholder(R.drawable.trans_1px)
                    into(getView<ImageView>(R.id.background))
                }
                getView<ImageView>(R.id.background)?.setBackgroundColor(ThemeColors.backgroundColor())
            } else {
                WallpaperResourceHolder.showWallpaperBlur(this, getView(R.id.background))
            }
        } else {
            if (!WallpaperResourceHolder.hasWallpaperBlur()) {
                if (WallpaperResourceHolder.hasWallpaperFile()) {
                    WallpaperResourceHolder.showWallpaper(this, getView(R.id.background))
                } else {
                    ImageLoader.create().apply {
                        placeholder(R.drawable.trans_1px)
                        into(getView<ImageView>(R.id.background))
                    }
                    getView<ImageView>(R.id.background).setBackgroundColor(ThemeColors.backgroundColor())
                }
            } else {
                WallpaperResourceHolder.showWallpaperBlur(this, getView(R.id.background))
            }
        }
    }

    override fun onBeforeInit() {
        super.onBeforeInit()
        // The switch starts from the stored PopooSettings value before its listener is attached.
        getView<WithSwitchButtonTextView>(R.id.wsbtvKeepSameWithWallpaper).setChecked(PopooSettings.getInstance().isKeepSameWithWallpaper)
        getView<WithSwitchButtonTextView>(R.id.wsbtvKeepSameWithWallpaper).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                PermissionUtils.request(this@BackgroundSettingsActivity, object : PermissionUtils.PermissionCallback {
                    override fun onResult(permissions: Array<String>, granted: Boolean) {
                        // The permission result can arrive after the screen has closed, and then
                        // it is dropped without touching settings or views.
                        if (this@BackgroundSettingsActivity.isFinishing || this@BackgroundSettingsActivity.isDestroyed) {
                            return
                        }
                        // If permission is denied, a toast is shown and nothing is saved.
                        if (!granted) {
                            ToastUtils.show(R.string.keep_same_with_wallpaper_need_permission)
                            return
                        }
                        // Only turning the switch on enables the launcher, and the background is
                        // set up again on the UI thread once that call returns.
                        if (isChecked) {
                            CoroutineUtils.launch(this@BackgroundSettingsActivity) {
                                LauncherSettings.enableLauncher(this@BackgroundSettingsActivity, true)
                                CoroutineUtils.withUi { setupBackground() }
                            }
                        }
                        // The value is saved for both on and off, right after the coroutine is
                        // launched and without waiting for it to finish.
                        PopooSettings.getInstance().setKeepSameWithWallpaper(isChecked)
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        })
    }
}
