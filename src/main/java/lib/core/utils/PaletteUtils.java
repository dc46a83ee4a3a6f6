package lib.core.utils;

import android.graphics.Bitmap;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

/**
 * Colours taken from an image with AndroidX Palette, for a theme colour that matches the wallpaper.
 */
public final class PaletteUtils {

    private PaletteUtils() {
    }

    /**
     * The colour that covers most of the bitmap (Palette's dominant swatch; near-white, near-black and the
     * red I-line are left out as Palette does by default), or {@code fallback} for a null or recycled bitmap or
     * when no swatch is found. Runs synchronously: call it off the main thread for large bitmaps.
     */
    @ColorInt
    public static int getDominantColor(@Nullable Bitmap bitmap, @ColorInt int fallback) {
        if (bitmap == null || bitmap.isRecycled()) {
            return fallback;
        }
        return Palette.from(bitmap).generate().getDominantColor(fallback);
    }

    /**
     * Same as {@link #getDominantColor(Bitmap, int)}.
     */
    @ColorInt
    public static int getMainColor(@Nullable Bitmap bitmap, @ColorInt int fallback) {
        return getDominantColor(bitmap, fallback);
    }
}
