package app.kit.image.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows a bitmap that is already loaded in an image view, with a placeholder drawable for when there is none.
 * Used on the main thread.
 */
public class EasyPhoto {
    @Nullable
    private Bitmap bitmap;

    @DrawableRes
    private int placeholderRes;

    /**
     * A new request.
     */
    @NonNull
    public static EasyPhoto create() {
        return new EasyPhoto();
    }

    @NonNull
    public EasyPhoto setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    /**
     * The request's options; {@link Options#commit()} returns to the request.
     */
    @NonNull
    public Options options() {
        return new Options();
    }

    /**
     * Shows the bitmap in the view; without a usable bitmap, the placeholder (or nothing, when none is set).
     */
    public void into(@NonNull ImageView imageView) {
        Bitmap current = bitmap;
        if (current != null && !current.isRecycled()) {
            imageView.setImageBitmap(current);
        } else if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    public void display(@NonNull ImageView imageView) {
        into(imageView);
    }

    /**
     * The options of a request.
     */
    public final class Options {
        @NonNull
        public Options placeholder(@DrawableRes int resId) {
            placeholderRes = resId;
            return this;
        }

        @NonNull
        public EasyPhoto commit() {
            return EasyPhoto.this;
        }
    }
}
