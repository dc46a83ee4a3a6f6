package com.kit.app.theme;

/**
 * Where the app keeps its theme: the primary colour with a darker and a lighter variant, and the
 * night-mode style (an AppCompatDelegate MODE_NIGHT_* value, -1 follows the system).
 */
public interface ThemeProvider {
    void setThemeColor(int color);

    void setThemeDarkColor(int color);

    void setThemeLightColor(int color);

    int getThemeColor();

    int getThemeDarkColor();

    int getThemeLightColor();

    int getThemeStyleIndex();
}
