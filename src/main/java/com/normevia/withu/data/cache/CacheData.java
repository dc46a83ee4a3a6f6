package com.normevia.withu.data.cache;

import lib.app.core.storage.local.kv.KeyValueStore;

/**
 * Data the app caches for every user (e.g. the last weather answer as JSON), kept in
 * {@link KeyValueStore} under keys of its own.
 */
public final class CacheData {

    private CacheData() {
    }

    /**
     * Caches value under key, replacing the previous one; null removes it.
     */
    public static void put(String key, String value) {
        KeyValueStore.put("cache/" + key, value);
    }
}
