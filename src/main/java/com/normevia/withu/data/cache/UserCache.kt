package com.normevia.withu.data.cache

import com.google.gson.Gson
import com.google.gson.JsonParseException
import lib.app.core.storage.local.kv.KeyValueStore
import java.lang.reflect.Type

/**
 * Data cached for the current user (account info, auth, chosen cities): values kept as JSON in
 * [KeyValueStore], apart for each user id.
 */
class UserCache {

    companion object {
        private val gson = Gson()

        /**
         * The current user's id, read from [KeyValueStore] ("currUserId") when the app starts; null
         * while nobody is signed in, which has a cache of its own.
         */
        var currUserId: String? = null

        /**
         * The value cached under [key] for the current user, or null when there is none or it no
         * longer reads as [clazz].
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> get(key: String, clazz: Class<T>): T? = get(key, clazz as Type) as T?

        /**
         * The value cached under [key] for the current user, read as [type] (e.g. a TypeToken's
         * type for a list), or null when there is none or it no longer reads as [type].
         */
        fun get(key: String, type: Type): Any? {
            val json = KeyValueStore.get(storeKey(key)) ?: return null
            return try {
                gson.fromJson<Any>(json, type)
            } catch (e: JsonParseException) {
                null
            }
        }

        /**
         * Caches [value] as JSON under [key] for the current user; null removes it.
         */
        fun put(key: String, value: Any?) {
            KeyValueStore.put(storeKey(key), value?.let { gson.toJson(it) })
        }

        private fun storeKey(key: String): String = "user/" + (currUserId ?: "") + "/" + key
    }
}
