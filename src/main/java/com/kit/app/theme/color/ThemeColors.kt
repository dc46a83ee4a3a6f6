package com.kit.app.theme.color

import com.kit.app.theme.ThemeHelper

/**
 * The current theme colours by the names screens use; all read and written through [ThemeHelper].
 */
object ThemeColors {

    /**
     * The theme's primary colour.
     */
    @JvmStatic
    val current: Int
        get() = ThemeHelper.getPrimaryColor()

    @JvmStatic
    fun primaryColor(): Int = ThemeHelper.getPrimaryColor()

    @JvmStatic
    fun getPrimaryColor(): Int = ThemeHelper.getPrimaryColor()

    @JvmStatic
    fun getPrimary(): Int = ThemeHelper.getPrimaryColor()

    @JvmStatic
    fun backgroundColor(): Int = ThemeHelper.getBackgroundColor()

    /**
     * True while no theme colour has been picked (the resource default is in use).
     */
    @JvmStatic
    fun isDefaultTheme(): Boolean = ThemeHelper.isDefaultTheme()

    @JvmStatic
    fun getThemeColor(): Int = ThemeHelper.getThemeColor()

    @JvmStatic
    fun setThemeColor(color: Int) = ThemeHelper.setThemeColor(color)

    @JvmStatic
    fun setDarkColor(color: Int) = ThemeHelper.setThemeDarkColor(color)

    @JvmStatic
    fun setLightColor(color: Int) = ThemeHelper.setThemeLightColor(color)
}
