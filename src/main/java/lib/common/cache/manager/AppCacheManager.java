package lib.common.cache.manager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.List;

import app.launcher.WallpaperResourceHolder;
import core.app.data.db.Persistent;
import io.objectbox.Box;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import lib.app.core.storage.local.kv.KeyValueEntry;
import lib.app.core.storage.local.kv.KeyValueEntry_;
import lib.kit.image.loader.ImageLoader;

/**
 * The app's caches outside the cache folder: the image loader's memory and disk caches, the decoded
 * wallpapers, and the data cached for every user (CacheData's entries, e.g. the last weather answer).
 * Everything here is loaded again on the next use.
 */
public final class AppCacheManager {

    /**
     * The key prefix CacheData stores its entries under in the key-value store.
     */
    private static final String DATA_CACHE_PREFIX = "cache/";

    private static final AppCacheManager INSTANCE = new AppCacheManager();

    private AppCacheManager() {
    }

    @NonNull
    public static AppCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Clears every cache above (callable from any thread); the number of data-cache entries removed.
     */
    public int clear() {
        ImageLoader.getInstance().clearCache();
        // the decoded wallpapers are read on the main thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            WallpaperResourceHolder.INSTANCE.clearCache();
        } else {
            new Handler(Looper.getMainLooper()).post(WallpaperResourceHolder.INSTANCE::clearCache);
        }
        return clearDataCache();
    }

    private int clearDataCache() {
        Box<KeyValueEntry> box = Persistent.get().boxFor(KeyValueEntry.class);
        try (Query<KeyValueEntry> query = box.query()
                .startsWith(KeyValueEntry_.key, DATA_CACHE_PREFIX, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()) {
            List<KeyValueEntry> entries = query.find();
            box.remove(entries);
            return entries.size();
        }
    }
}
