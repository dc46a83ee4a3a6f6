package com.normevia.withu.icon.settings

import android.widget.TextView
import app.launcher.AppSettings
import com.kit.widget.textview.WithSwitchButtonTextView
import com.normevia.withu.R
import com.normevia.withu.app.ui.SimpleActivity

/**
 * Icon settings: whether an icon's shadow takes its colour from the icon (kept in [AppSettings],
 * read where the dock draws its icons).
 */
class IconSettingsActivity : SimpleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_icon_settings
    }

    override fun onBeforeInit() {
        super.onBeforeInit()
        getView<TextView>(R.id.titleView).setText(R.string.icon_settings)

        // The switch shows the stored value before its listener is attached.
        getView<WithSwitchButtonTextView>(R.id.wsbtvIconShadowPickColor).let {
            it.setChecked(AppSettings.getInstance().isIconShadowPickColor)
            it.setOnCheckedChangeListener { _, isChecked ->
                AppSettings.getInstance().setIconShadowPickColor(isChecked)
                showSettingsChangedSnackbar()
            }
        }
    }
}
