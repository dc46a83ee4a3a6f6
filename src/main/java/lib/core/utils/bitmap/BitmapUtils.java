package lib.core.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import common.kit.util.log.Log2;
import lib.core.utils.PaletteUtils;

/**
 * Bitmap files: decoding (whole or sampled down to a size), saving, and cropping to an aspect ratio.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Writes the bitmap to the file, replacing it (parent folders are made): as JPEG at quality 100 when
     * {@code jpeg}, else as PNG. Recycles the bitmap afterwards when {@code recycle}. False when nothing could be
     * written (a recycled bitmap, an I/O error).
     */
    public static boolean save(@NonNull Bitmap bitmap, @NonNull File file, boolean recycle, boolean jpeg) {
        if (bitmap.isRecycled()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        boolean written;
        try (OutputStream out = new FileOutputStream(file)) {
            written = bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log2.logException(e);
            written = false;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return written;
    }

    /**
     * Decodes the file with the given options (null: defaults), as a mutable bitmap when {@code mutable}. Null
     * when the path is empty or the file is missing or not an image.
     */
    @Nullable
    public static Bitmap decode(@Nullable String path, @Nullable BitmapFactory.Options options, boolean mutable) {
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        opts.inMutable = mutable;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Same as {@code decode(path, null, mutable)}.
     */
    @Nullable
    public static Bitmap decodeFile(@Nullable String path, boolean mutable) {
        return decode(path, null, mutable);
    }

    /**
     * Decodes the file scaled down by the largest power of two that keeps it at least {@code reqWidth} by
     * {@code reqHeight} (a size of 0 or less means no limit on that side). Null as for {@link #decode}.
     */
    @Nullable
    public static Bitmap decodeSampled(@Nullable String path, int reqWidth, int reqHeight, boolean mutable) {
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            while ((reqWidth <= 0 || bounds.outWidth / (sample * 2) >= reqWidth)
                    && (reqHeight <= 0 || bounds.outHeight / (sample * 2) >= reqHeight)
                    && (reqWidth > 0 || reqHeight > 0)) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return decode(path, options, mutable);
    }

    /**
     * The bitmap's dominant colour, or {@code fallback}: see {@link PaletteUtils#getDominantColor(Bitmap, int)}.
     */
    @ColorInt
    public static int pickColor(@Nullable Bitmap bitmap, @ColorInt int fallback) {
        return PaletteUtils.getDominantColor(bitmap, fallback);
    }

    /**
     * The centre part of the bitmap with the given width/height ratio: the sides are cut from a bitmap that is
     * too wide, top and bottom from one that is too tall. A 2000x1000 bitmap cut to 0.5 gives its middle 500x1000.
     * The bitmap itself when it already has that ratio or the ratio is not positive.
     */
    @NonNull
    public static Bitmap cropToRatio(@NonNull Bitmap bitmap, float ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratio <= 0 || width == 0 || height == 0) {
            return bitmap;
        }
        int cropWidth = width;
        int cropHeight = height;
        if ((float) width / height > ratio) {
            cropWidth = Math.max(1, Math.min(width, Math.round(height * ratio)));
        } else {
            cropHeight = Math.max(1, Math.min(height, Math.round(width / ratio)));
        }
        if (cropWidth == width && cropHeight == height) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
