package app.launcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import lib.app.core.storage.local.kv.KeyValueStore;

/**
 * The user's custom theme, when one is applied (kept as JSON in the key-value store): how the launcher's
 * background is drawn instead of the default. Without one, the default theme applies.
 */
public final class CustomThemeManager {
    private static final String KEY = "custom_theme";

    /**
     * A background of the theme's plain colour (black at night, white by day) instead of the wallpaper.
     */
    public static final int BACKGROUND_STYLE_COLOR = 0;

    /**
     * The wallpaper as the background.
     */
    public static final int BACKGROUND_STYLE_WALLPAPER = 1;

    private static final Gson GSON = new Gson();

    private CustomThemeManager() {
    }

    /**
     * The applied custom theme; null when none is (or what is stored can't be read).
     */
    @Nullable
    public static CustomTheme getCustomTheme() {
        String json = KeyValueStore.get(KEY);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, CustomTheme.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Applies the custom theme; null goes back to the default theme.
     */
    public static void setCustomTheme(@Nullable CustomTheme theme) {
        KeyValueStore.put(KEY, theme == null ? null : GSON.toJson(theme));
    }

    /**
     * A custom theme: its name and its background style ({@link #BACKGROUND_STYLE_COLOR} or
     * {@link #BACKGROUND_STYLE_WALLPAPER}).
     */
    public static class CustomTheme {
        @Nullable
        private String name;
        private int backgroundStyle = BACKGROUND_STYLE_WALLPAPER;

        public CustomTheme() {
        }

        public CustomTheme(@Nullable String name, int backgroundStyle) {
            this.name = name;
            this.backgroundStyle = backgroundStyle;
        }

        @Nullable
        public String getName() {
            return name;
        }

        public int getBackgroundStyle() {
            return backgroundStyle;
        }

        public void setBackgroundStyle(int backgroundStyle) {
            this.backgroundStyle = backgroundStyle;
        }

        @NonNull
        @Override
        public String toString() {
            return "CustomTheme{" + name + ", " + backgroundStyle + "}";
        }
    }
}
