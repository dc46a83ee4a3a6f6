package lib.kit.utils;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import androidx.palette.graphics.Palette;

/**
 * Colour arithmetic for theming: darker and lighter shades, alpha, light/dark tests and colour state lists.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Blends the colour towards black by {@code fraction} (0 keeps it, 1 gives black); alpha is kept.
     */
    @ColorInt
    public static int darken(@ColorInt int color, float fraction) {
        return blend(color, Color.BLACK, fraction);
    }

    /**
     * Blends the colour towards white by {@code fraction} (0 keeps it, 1 gives white); alpha is kept.
     */
    @ColorInt
    public static int lighten(@ColorInt int color, float fraction) {
        return blend(color, Color.WHITE, fraction);
    }

    private static int blend(int color, int target, float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        int r = Math.round(Color.red(color) + (Color.red(target) - Color.red(color)) * f);
        int g = Math.round(Color.green(color) + (Color.green(target) - Color.green(color)) * f);
        int b = Math.round(Color.blue(color) + (Color.blue(target) - Color.blue(color)) * f);
        return Color.argb(Color.alpha(color), r, g, b);
    }

    /**
     * The colour with its alpha replaced by {@code alpha} (0..255, clamped).
     */
    @ColorInt
    public static int withAlpha(@ColorInt int color, int alpha) {
        return (color & 0x00FFFFFF) | (Math.max(0, Math.min(255, alpha)) << 24);
    }

    /**
     * True when the colour's perceived brightness (ITU-R BT.601 weights) is below the middle, so light content
     * reads best on it. Alpha is ignored.
     */
    public static boolean isDarkColor(@ColorInt int color) {
        double brightness = Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114;
        return brightness < 128;
    }

    /**
     * The opposite of {@link #isDarkColor(int)}.
     */
    public static boolean isLightColor(@ColorInt int color) {
        return !isDarkColor(color);
    }

    /**
     * One colour for every state.
     */
    public static ColorStateList toColorStateList(@ColorInt int color) {
        return ColorStateList.valueOf(color);
    }

    /**
     * Same as {@link #toColorStateList(int)}: the colour as a tint.
     */
    public static ColorStateList toDrawableColor(@ColorInt int color) {
        return toColorStateList(color);
    }

    /**
     * Same as {@link #toColorStateList(int)}.
     */
    public static ColorStateList of(@ColorInt int color) {
        return toColorStateList(color);
    }

    /**
     * A list for the usual view states: {@code unable} when disabled, {@code pressed} when pressed,
     * {@code focused} when focused, {@code normal} otherwise.
     */
    public static ColorStateList createColorStateList(@ColorInt int normal, @ColorInt int pressed,
                                                      @ColorInt int focused, @ColorInt int unable) {
        int[][] states = {
                {-android.R.attr.state_enabled},
                {android.R.attr.state_pressed},
                {android.R.attr.state_focused},
                {}
        };
        return new ColorStateList(states, new int[]{unable, pressed, focused, normal});
    }

    /**
     * The single colour that stands for a background: an int colour as it is, a colour drawable's or colour
     * state list's colour, and the dominant colour of a bitmap or of any other drawable (drawn at its size).
     * Anything else, or null, gives transparent.
     */
    @ColorInt
    public static int resolveColor(@Nullable Object background) {
        if (background instanceof Integer) {
            return (Integer) background;
        }
        if (background instanceof ColorStateList) {
            return ((ColorStateList) background).getDefaultColor();
        }
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        Bitmap bitmap = null;
        if (background instanceof Bitmap) {
            bitmap = (Bitmap) background;
        } else if (background instanceof Drawable) {
            bitmap = DrawableUtils.toBitmap((Drawable) background);
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return Color.TRANSPARENT;
        }
        // no filters: white and black count too, as they do for a background
        return Palette.from(bitmap).clearFilters().generate().getDominantColor(Color.TRANSPARENT);
    }
}
