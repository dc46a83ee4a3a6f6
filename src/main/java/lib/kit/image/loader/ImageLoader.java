package lib.kit.image.loader;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * One image request: what to show (a drawable resource, a URL or path, or a Uri), a placeholder,
 * and options (size, version, centre crop), then the view to show it in. Requests come from the
 * factory installed in {@link ImageLoaderManager}; a subclass does the loading.
 */
public abstract class ImageLoader {
    /**
     * An Integer resource id, a String URL or path, or a Uri; null shows the placeholder alone.
     */
    @Nullable
    protected Object source;
    @DrawableRes
    protected int placeholderRes;
    @Nullable
    protected Drawable placeholderDrawable;
    /**
     * Target size in pixels; 0 keeps the view's size.
     */
    protected int width;
    protected int height;
    /**
     * Bumping it makes a cached image of the same source load again; null means unversioned.
     */
    @Nullable
    protected Object version;
    protected boolean centerCrop;

    /**
     * A new request from the installed factory.
     */
    public static ImageLoader getInstance() {
        return ImageLoaderManager.create();
    }

    /**
     * A new request from the installed factory.
     */
    public static ImageLoader create() {
        return ImageLoaderManager.create();
    }

    /**
     * A new request from the installed factory.
     */
    public static ImageLoader get() {
        return ImageLoaderManager.create();
    }

    /**
     * A new request from the installed factory.
     */
    public static ImageLoader load() {
        return ImageLoaderManager.create();
    }

    public ImageLoader load(@DrawableRes int resId) {
        source = resId;
        return this;
    }

    public ImageLoader load(@Nullable String url) {
        source = url;
        return this;
    }

    public ImageLoader resource(@DrawableRes int resId) {
        return load(resId);
    }

    public ImageLoader res(@DrawableRes int resId) {
        return load(resId);
    }

    public ImageLoader setResource(@DrawableRes int resId) {
        return load(resId);
    }

    public ImageLoader url(@Nullable String url) {
        return load(url);
    }

    public ImageLoader url(@Nullable Uri uri) {
        source = uri;
        return this;
    }

    public ImageLoader fromUrl(@Nullable String url) {
        return load(url);
    }

    public ImageLoader placeholder(@DrawableRes int resId) {
        placeholderRes = resId;
        placeholderDrawable = null;
        return this;
    }

    public ImageLoader placeholder(@Nullable Drawable drawable) {
        placeholderDrawable = drawable;
        placeholderRes = 0;
        return this;
    }

    public ImageLoader holder(@DrawableRes int resId) {
        return placeholder(resId);
    }

    /**
     * The request's options; {@link Options#build()} returns to the request.
     */
    public Options options() {
        return new Options();
    }

    public Options option() {
        return options();
    }

    public Options transform() {
        return options();
    }

    public void into(ImageView target) {
        show(target);
    }

    public void display(ImageView target) {
        show(target);
    }

    public void loadInto(ImageView target) {
        show(target);
    }

    /**
     * Shows the request in the view: the placeholder first, then the source once loaded.
     */
    protected abstract void show(ImageView target);

    /**
     * Empties the loader's memory and disk caches.
     */
    public abstract void clearCache();

    /**
     * Size, version and crop of a request.
     */
    public final class Options {
        public Options resize(int targetWidth, int targetHeight) {
            width = targetWidth;
            height = targetHeight;
            return this;
        }

        public Options size(int targetWidth, int targetHeight) {
            return resize(targetWidth, targetHeight);
        }

        public Options version(int value) {
            version = value;
            return this;
        }

        public Options subtype(int value) {
            return version(value);
        }

        public Options centerCrop() {
            centerCrop = true;
            return this;
        }

        public ImageLoader build() {
            return ImageLoader.this;
        }

        public ImageLoader done() {
            return build();
        }
    }
}
