package lib.kit.utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.kit.app.core.AppMaster;

/**
 * Drawables for the app: tinted copies of drawable resources, tinting in place, and drawing into a bitmap.
 */
public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * A fresh copy of the drawable resource with the colour as its tint; the shared resource is left as it is.
     */
    @NonNull
    public static Drawable tintDrawable(@DrawableRes int resId, @ColorInt int color) {
        return getTintedDrawable(resId, ColorStateList.valueOf(color));
    }

    /**
     * Same as {@link #tintDrawable(int, int)}.
     */
    @NonNull
    public static Drawable tint(@DrawableRes int resId, @ColorInt int color) {
        return tintDrawable(resId, color);
    }

    /**
     * A fresh copy of the drawable resource tinted with the state list; the shared resource is left as it is.
     *
     * @throws Resources.NotFoundException when there is no such drawable
     */
    @NonNull
    public static Drawable getTintedDrawable(@DrawableRes int resId, @NonNull ColorStateList tint) {
        Drawable drawable = ContextCompat.getDrawable(AppMaster.getInstance().getContext(), resId);
        if (drawable == null) {
            throw new Resources.NotFoundException("drawable " + Integer.toHexString(resId));
        }
        drawable = drawable.mutate();
        drawable.setTintList(tint);
        return drawable;
    }

    /**
     * Tints the drawable itself (not a copy), so every user of it shows the tint; returns it, or null for null.
     */
    @Nullable
    public static Drawable setTint(@Nullable Drawable drawable, @Nullable ColorStateList tint) {
        if (drawable != null) {
            drawable.setTintList(tint);
        }
        return drawable;
    }

    /**
     * Same as {@link #setTint(Drawable, ColorStateList)}.
     */
    @Nullable
    public static Drawable tint(@Nullable Drawable drawable, @Nullable ColorStateList tint) {
        return setTint(drawable, tint);
    }

    /**
     * The drawable drawn into a new bitmap (a bitmap drawable gives its own bitmap). A drawable without a size of
     * its own (a colour or a shape) is drawn at its bounds, or at the screen's size when it has none. Null for null.
     */
    @Nullable
    public static Bitmap toBitmap(@Nullable Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Rect bounds = drawable.copyBounds();
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth()
                : bounds.width() > 0 ? bounds.width() : Math.max(1, screen.widthPixels);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight()
                : bounds.height() > 0 ? bounds.height() : Math.max(1, screen.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(bounds);
        return bitmap;
    }
}
