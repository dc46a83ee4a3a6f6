/*
 * Builds a settings screen with two spinners, two switches and a link to the wallpaper screen, all
 * wired up in onBeforeInit. The alphabet keyboard choice is read and written as an index through
 * SettingData. The status bar icon, dark mode and app notification values are read and written
 * directly on AppSettings. Each spinner and the status bar switch show a settings-changed snackbar
 * after a change, but the notification switch does not. Turning notifications on runs in a
 * main-thread coroutine that may start StatusNotificationManager and wait for its service before
 * it either saves the flag or asks for permission.
 */
package com.normevia.popoo.settings

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import com.kit.app.ResultCallback
import com.kit.app.core.AppMaster
import com.kit.ui.base.launchIo
import com.kit.ui.base.launchMain
import com.kit.widget.textview.WithSpinnerTextView
import com.kit.widget.textview.WithSwitchButtonTextView
import com.kit.utils.intent.IntentManager
import com.normevia.popoo.R
import com.normevia.withu.app.ui.SimpleActivity
import com.normevia.withu.data.setting.SettingData
import com.normevia.withu.notification.StatusNotificationManager
import lib.kit.utils.DensityUtils
import lib.kit.utils.ResUtils
import common.kit.util.StatusBarUtils
import app.launcher.AppSettings
import kotlinx.coroutines.withTimeoutOrNull

class OtherSettingsActivity : SimpleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_other_settings
    }

    override fun onBeforeInit() {
        super.onBeforeInit()

        // 字母搜索键盘布局
        val alphabetSearchKeyboardItems =
            ResUtils.getStringArray(R.array.alphabet_search_keyboard_items_in_home)

        val alphabetSearchKeyboardAdapter =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, alphabetSearchKeyboardItems)

        val alphabetSearchKeyboard = getView<WithSpinnerTextView>(R.id.wstvAlphabetSearchKeyboard)

        // 初始化位置
        SettingData.getInt(
            "alphabetSearchKeyboardItemsIndex",
            ResultCallback<Int> { result ->
                var index = result ?: 0
                // The stored index may be null or outside the string array. Both cases fall back
                // to the first item, so a stored 5 with three items shows item 0.
                if (index < 0 || index >= alphabetSearchKeyboardItems.size) {
                    index = 0
                }
                alphabetSearchKeyboard.setSelectedText(alphabetSearchKeyboardItems[index])
            }
        )

        alphabetSearchKeyboard.setAdapter(alphabetSearchKeyboardAdapter)
        val spinner = alphabetSearchKeyboard.spinner
        spinner.minimumWidth = DensityUtils.dpToPx(150f)
        alphabetSearchKeyboard.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long,
            ) {
                // The index is saved in an IO coroutine, and the snackbar below shows right away
                // without waiting for the write to finish.
                this@OtherSettingsActivity.launchIo {
                    SettingData.put("alphabetSearchKeyboardItemsIndex", position)
                }
                showSettingsChangedSnackbar()
            }
        })

        // 状态栏图标的深色/浅色模式
        val useDarkStatusBarIcon = getView<WithSwitchButtonTextView>(R.id.wsbtvUseDarkStatusBarIcon)

        useDarkStatusBarIcon.setChecked(AppSettings.getInstance().isDarkStatusBarIcon)

        useDarkStatusBarIcon
            .setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                AppSettings.getInstance().isDarkStatusBarIcon = isChecked
                // Besides saving the preference, this tints the icons of this activity at once, so
                // the change is visible before leaving the screen.
                StatusBarUtils.setDarkIcon(this@OtherSettingsActivity, isChecked)
                showSettingsChangedSnackbar()
            })

        // 深色模式设置
        val darkModeItems = ResUtils.getStringArray(R.array.dark_mode_items)
        val darkModeAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, darkModeItems)
        // AppSettings.darkMode is kept one lower than the spinner position: a stored -1 shows item
        // 0, 0 shows item 1, and 1 shows item 2. A value that maps outside the array shows item 0.
        var darkModeIndex = AppSettings.getInstance().darkMode + 1
        if (darkModeIndex < 0 || darkModeIndex >= darkModeItems.size) {
            darkModeIndex = 0
        }
        val darkMode = getView<WithSpinnerTextView>(R.id.wstvDarkMode)
        darkMode.setSelectedText(darkModeItems[darkModeIndex])
        darkMode.setAdapter(darkModeAdapter)
        val darkModeSpinner = darkMode.spinner
        darkModeSpinner.minimumWidth = DensityUtils.dpToPx(150f)
        darkMode.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long,
            ) {
                // This reverses the offset from the initial selection, so picking position 0
                // stores -1 and position 2 stores 1.
                val index = position - 1
                AppSettings.getInstance().darkMode = index
                showSettingsChangedSnackbar()
            }
        })

        /// 状态栏通知
        val statusNotifyTV = getView<WithSwitchButtonTextView>(R.id.wsbtvShowAppStatusNotification)
        statusNotifyTV.setChecked(AppSettings.getInstance().isShowAppNotify)
        statusNotifyTV
            .setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // Checking the switch does not save anything straight away. The flag is stored
                    // only after permission is granted and the service instance is present.
                    this@OtherSettingsActivity.launchMain {
                        val hasPermission = StatusNotificationManager.isPermissionGranted()
                        if (hasPermission) {
                            if (StatusNotificationManager.instance
                                    .getService() == null
                            ) {
                                // 未初始化，重新初始化
                                val appMaster = AppMaster.getInstance()
                                // This runs only when permission is held but the manager has no
                                // service yet. The wait below returns null after 5000 ms instead
                                // of throwing, so the code always goes on to the service check.
                                StatusNotificationManager.init(appMaster.getContext())
                                // the system binds the service asynchronously: wait for it (bounded) before the check
                                withTimeoutOrNull(5000) { StatusNotificationManager.awaitReady() }
                            }
                        }
                        // 有访问状态通知权限，就直接确保单例正常，OK的话打开开关
                        if (hasPermission) {
                            // The service is checked again after a possible start-up. If it is
                            // still null, for example after the timeout, the code asks for
                            // permission instead of saving the flag.
                            if (StatusNotificationManager.instance
                                    .getService() != null
                            ) {
                                // 初始化完成，OK
                                AppSettings.getInstance().isShowAppNotify = isChecked
                            } else {
                                // 没有初始化完成或者没有拿到访问通知的权限，请求权限
                                StatusNotificationManager.requestPermission(this@OtherSettingsActivity)
                            }
                        } else {
                            StatusNotificationManager.requestPermission(this@OtherSettingsActivity)
                        }
                    }
                } else {
                    // Turning the switch off needs no permission and saves false at once.
                    AppSettings.getInstance().isShowAppNotify = isChecked
                }
            })

        // 壁纸背景设置
        getView<View>(R.id.wttvWallpaperSettings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intentManager = IntentManager.getInstance()
                intentManager.setIntent(
                    this@OtherSettingsActivity,
                    BackgroundSettingsActivity::class.java
                )
                intentManager.start(this@OtherSettingsActivity)
                // The new screen slides in from the bottom while this one does not animate. The
                // call comes after start so that it applies to this transition.
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.no_anim)
            }
        })
    }
}
