package com.normevia.withu.backupandtheme

import android.view.View
import android.widget.TextView
import com.kit.utils.intent.IntentBuilder
import com.normevia.withu.R
import com.normevia.withu.activity.AccountAndSyncActivity
import com.normevia.withu.app.ui.SimpleActivity
import com.normevia.withu.theme.ThemeMakeActivity

/**
 * The "account and sync" settings entry: backups of the settings, icons, wallpaper and groups (kept
 * locally and on the cloud disk), and the theme maker that exports them as a theme.
 */
class BackupAndThemeActivity : SimpleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_backup_and_theme
    }

    override fun onBeforeInit() {
        super.onBeforeInit()
        getView<TextView>(R.id.titleView).setText(R.string.backup_and_theme)
        getView<View>(R.id.wttvAccountAndSync).setOnClickListener {
            IntentBuilder.create().setClass(this, AccountAndSyncActivity::class.java).start(this)
        }
        getView<View>(R.id.wttvThemeMake).setOnClickListener {
            IntentBuilder.create().setClass(this, ThemeMakeActivity::class.java).start(this)
        }
    }
}
