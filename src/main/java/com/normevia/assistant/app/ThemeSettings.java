/*
 * Theme provider singleton that keeps the theme colors in a preference file named launcher_theme,
 * opened lazily from the AppMaster context. Each color getter falls back to the matching color
 * resource when nothing has been stored, so once a setter has run the stored value wins. The style
 * index is not stored here; it is the dark mode held by AppSettings.
 */
package com.normevia.assistant.app;

import com.kit.app.core.AppMaster;
import com.kit.app.theme.ThemeProvider;

import app.launcher.AppSettings;
import lib.app.resource.R;
import lib.kit.prefs.Prefs;
import lib.kit.utils.ResUtils;

public class ThemeSettings implements ThemeProvider {
    private static ThemeSettings instance;
    Prefs prefs;

    public static ThemeSettings getInstance() {
        if (instance == null) {
            instance = new ThemeSettings();
        }
        return instance;
    }

    @Override
    public void setThemeColor(int color) {
        getPrefs().putInt("themeColor", color);
    }

    @Override
    public void setThemeDarkColor(int color) {
        getPrefs().putInt("themeDarkColor", color);
    }

    @Override
    public void setThemeLightColor(int color) {
        getPrefs().putInt("themeLightColor", color);
    }

    @Override
    public int getThemeDarkColor() {
        // The default resource color is resolved on every read, even when a stored value exists.
        return getPrefs().getInt("themeDarkColor", ResUtils.getColor(R.color.theme_dark_color));
    }

    @Override
    public int getThemeColor() {
        return getPrefs().getInt("themeColor", ResUtils.getColor(R.color.theme_color));
    }

    @Override
    public int getThemeStyleIndex() {
        return AppSettings.getInstance().getDarkMode();
    }

    @Override
    public int getThemeLightColor() {
        return getPrefs().getInt("themeLightColor", ResUtils.getColor(R.color.theme_light_color));
    }

    public Prefs getPrefs() {
        if (prefs == null) {
            prefs = new Prefs(AppMaster.getInstance().getContext(), "launcher_theme");
        }
        return prefs;
    }
}
