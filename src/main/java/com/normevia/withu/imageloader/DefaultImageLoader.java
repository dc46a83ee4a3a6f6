package com.normevia.withu.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.signature.ObjectKey;
import com.kit.app.core.AppMaster;

import lib.kit.image.loader.ImageLoader;

/**
 * The app's image loader, backed by Glide: each instance is one request.
 */
public class DefaultImageLoader extends ImageLoader {

    public DefaultImageLoader() {
    }

    @Override
    protected void show(ImageView target) {
        RequestBuilder<Drawable> request = requestFor(Glide.with(target), source);
        if (placeholderDrawable != null) {
            request = request.placeholder(placeholderDrawable);
        } else if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes);
        }
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        if (version != null) {
            request = request.signature(new ObjectKey(version));
        }
        if (centerCrop) {
            request = request.centerCrop();
        }
        request.into(target);
    }

    /**
     * Memory is cleared on the main thread and the disk cache off it, wherever this is called
     * from.
     */
    @Override
    public void clearCache() {
        final Context context = AppMaster.getInstance().getContext();
        final Glide glide = Glide.get(context);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            glide.clearMemory();
            new Thread(glide::clearDiskCache, "glide-clear-disk-cache").start();
        } else {
            glide.clearDiskCache();
            new Handler(Looper.getMainLooper()).post(glide::clearMemory);
        }
    }

    /**
     * Resource ids, strings and Uris go through Glide's typed loads, so a resource gets its
     * configuration-aware signature. A null source loads nothing and leaves the placeholder.
     */
    private static RequestBuilder<Drawable> requestFor(RequestManager manager, Object model) {
        if (model instanceof Integer) {
            return manager.load((Integer) model);
        }
        if (model instanceof String) {
            return manager.load((String) model);
        }
        if (model instanceof Uri) {
            return manager.load((Uri) model);
        }
        return manager.load(model);
    }
}
