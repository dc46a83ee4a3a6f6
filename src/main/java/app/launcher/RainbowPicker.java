/*
 * Picks a colour from a bitmap through BitmapUtils.pickColor, passing one preset rainbow colour,
 * chosen at random, as the second argument.
 */
package app.launcher;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import base.ui.R;
import lib.core.utils.bitmap.BitmapUtils;
import lib.core.utils.RandomUtils;
import base.core.util.ResourceUtils;

import org.jetbrains.annotations.Nullable;

public final class RainbowPicker {
    public static final RainbowPicker INSTANCE = new RainbowPicker();
    private static final int rainbowColors[];

    private RainbowPicker() {
    }

    @NonNull
    public final int pickRainbowColor(@Nullable Bitmap bitmap) {
        // The index comes from RandomUtils.randomInt(0, 6), so the colors_rainbow array must have
        // entries for that whole range.
        return BitmapUtils.pickColor(bitmap, rainbowColors[RandomUtils.randomInt(0, 6)]);
    }
    /**
     * The application uses preset colors.
     */
    static
    {
        rainbowColors = ResourceUtils.getIntArray(R.array.colors_rainbow);
    }
}
