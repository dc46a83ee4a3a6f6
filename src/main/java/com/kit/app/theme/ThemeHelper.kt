package com.kit.app.theme

import android.content.Context
import android.content.res.Configuration
import android.os.PowerManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.kit.app.core.AppMaster
import lib.app.resource.R

/**
 * The current theme: colours and night mode, all read from the installed [ThemeProvider] (the app
 * installs its ThemeSettings at start). The kit's other theme classes are thin views of this one.
 */
object ThemeHelper {

    /**
     * The installed theme store. Until the app installs its own, colours live in memory and start
     * from the resource colours, and night mode follows the system.
     */
    var themeSettings: ThemeProvider = MemoryThemeProvider()

    /**
     * The AppCompatDelegate MODE_NIGHT_* value from the provider's style index. An index that is no
     * such value gives MODE_NIGHT_FOLLOW_SYSTEM (-1).
     */
    fun getNightMode(): Int = toNightMode(themeSettings.themeStyleIndex)

    /**
     * The mode to hand to AppCompatDelegate.setDefaultNightMode; the same as [getNightMode].
     */
    fun getDefaultNightMode(): Int = getNightMode()

    /**
     * Whether the theme shows dark now: its night mode, where "follow system" (and the automatic
     * modes) read the system's night flag, and "auto battery" reads power saving.
     */
    fun isNightMode(): Boolean = isNightMode(themeSettings)

    /**
     * Whether the given theme shows dark now, by the same rules as [isNightMode].
     */
    fun isNightMode(provider: ThemeProvider?): Boolean {
        val mode = toNightMode(provider?.themeStyleIndex ?: AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        return when (mode) {
            AppCompatDelegate.MODE_NIGHT_YES -> true
            AppCompatDelegate.MODE_NIGHT_NO -> false
            AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY -> isPowerSaveMode()
            else -> isSystemNight()
        }
    }

    fun getThemeColor(): Int = themeSettings.themeColor

    fun getThemeDarkColor(): Int = themeSettings.themeDarkColor

    fun getThemeLightColor(): Int = themeSettings.themeLightColor

    fun setThemeColor(color: Int) {
        themeSettings.themeColor = color
    }

    fun setThemeDarkColor(color: Int) {
        themeSettings.themeDarkColor = color
    }

    fun setThemeLightColor(color: Int) {
        themeSettings.themeLightColor = color
    }

    /**
     * The primary colour: the theme colour itself.
     */
    fun getPrimaryColor(): Int = getThemeColor()

    /**
     * The theme's background: its dark variant in night mode, its light variant otherwise.
     */
    fun getBackgroundColor(): Int = if (isNightMode()) getThemeDarkColor() else getThemeLightColor()

    /**
     * True when the theme draws light content (white ball, light text), that is when its
     * background colour is dark.
     */
    fun isLightTheme(): Boolean = isDarkColor(getBackgroundColor())

    /**
     * True while the theme colour is still the resource default (no colour has been picked).
     */
    fun isDefaultTheme(): Boolean = getThemeColor() == defaultColor(R.color.theme_color)

    /**
     * A colour counts as dark below half relative luminance.
     */
    fun isDarkColor(color: Int): Boolean = ColorUtils.calculateLuminance(color) < 0.5

    @Suppress("DEPRECATION")
    private fun toNightMode(index: Int): Int = when (index) {
        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
        AppCompatDelegate.MODE_NIGHT_AUTO_TIME,
        AppCompatDelegate.MODE_NIGHT_NO,
        AppCompatDelegate.MODE_NIGHT_YES,
        AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY -> index
        else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    }

    private fun context(): Context = AppMaster.getInstance().getContext()

    private fun isSystemNight(): Boolean {
        val uiMode = context().resources.configuration.uiMode
        return uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    private fun isPowerSaveMode(): Boolean {
        val powerManager = context().getSystemService(Context.POWER_SERVICE) as PowerManager?
        return powerManager?.isPowerSaveMode ?: false
    }

    private fun defaultColor(colorRes: Int): Int = ContextCompat.getColor(context(), colorRes)

    /**
     * The store used before the app installs its own: resource colours until set, follow system.
     */
    private class MemoryThemeProvider : ThemeProvider {
        private var color: Int? = null
        private var darkColor: Int? = null
        private var lightColor: Int? = null

        override fun setThemeColor(color: Int) {
            this.color = color
        }

        override fun setThemeDarkColor(color: Int) {
            darkColor = color
        }

        override fun setThemeLightColor(color: Int) {
            lightColor = color
        }

        override fun getThemeColor(): Int = color ?: defaultColor(R.color.theme_color)

        override fun getThemeDarkColor(): Int = darkColor ?: defaultColor(R.color.theme_dark_color)

        override fun getThemeLightColor(): Int = lightColor ?: defaultColor(R.color.theme_light_color)

        override fun getThemeStyleIndex(): Int = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    }
}
