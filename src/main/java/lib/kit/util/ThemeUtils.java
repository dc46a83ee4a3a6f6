package lib.kit.util;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

/**
 * Colour checks for picking content that stands out on a theme's colour.
 */
public class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * True when the colour (e.g. a theme's background) is dark: its relative luminance is below one half, so
     * light content reads better on it. Transparency is ignored.
     */
    public static boolean isDark(@ColorInt int color) {
        return ColorUtils.calculateLuminance(color | 0xFF000000) < 0.5;
    }
}
