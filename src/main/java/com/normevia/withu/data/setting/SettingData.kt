package com.normevia.withu.data.setting

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.kit.app.ResultCallback
import lib.app.core.storage.local.kv.KeyValueStore
import java.lang.reflect.Type
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's settings that several parts read (the cards shown in the cards flow and their order,
 * the notification cards, the stock indexes, the search keyboard and index styles): values kept as
 * JSON in [KeyValueStore], under keys of their own.
 */
object SettingData {

    @PublishedApi
    internal const val KEY_CARDS_TYPES = "cardsTypes"
    private const val KEY_NOTIFICATION_CARDS = "notificationCardsEnabled"
    private const val KEY_NOTIFICATION_REMOTE_VIEWS_CARDS = "notificationRemoteViewsCardsEnabled"

    private val gson = Gson()

    /**
     * The value stored under [key], read as [type] (e.g. a TypeToken's type for a list), or null
     * when there is none or it no longer reads as [type].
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
     * The value stored under [key] as [clazz] (Int::class.java and the like give the boxed value),
     * or null when there is none or it no longer reads as [clazz].
     */
    fun <T> getSetting(key: String, clazz: Class<T>): T? {
        val json = KeyValueStore.get(storeKey(key)) ?: return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            null
        }
    }

    /**
     * Hands the Int stored under [key] to [callback], null when there is none.
     */
    fun getInt(key: String, callback: ResultCallback<Int>) {
        callback.onResult(getSetting(key, Int::class.javaObjectType))
    }

    /**
     * Stores [value] as JSON under [key]; null removes it.
     */
    fun put(key: String, value: Any?) {
        KeyValueStore.put(storeKey(key), value?.let { gson.toJson(it) })
    }

    /**
     * The cards of the cards flow in their order, or null when none were saved yet.
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> getCardsTypes(): CopyOnWriteArrayList<T>? =
        get(KEY_CARDS_TYPES, object : TypeToken<CopyOnWriteArrayList<T>>() {}.type) as CopyOnWriteArrayList<T>?

    fun saveCardsTypes(types: List<*>) {
        put(KEY_CARDS_TYPES, types)
    }

    /**
     * Whether the cards flow shows the recent notifications list; on until turned off.
     */
    fun isNotificationCardsEnabled(): Boolean =
        getSetting(KEY_NOTIFICATION_CARDS, Boolean::class.javaObjectType) ?: true

    fun setNotificationCardsEnabled(enabled: Boolean) {
        put(KEY_NOTIFICATION_CARDS, enabled)
    }

    /**
     * Whether the cards flow shows notifications with their own layouts (remote views); on until
     * turned off.
     */
    fun isNotificationRemoteViewsCardsEnabled(): Boolean =
        getSetting(KEY_NOTIFICATION_REMOTE_VIEWS_CARDS, Boolean::class.javaObjectType) ?: true

    fun setNotificationRemoteViewsCardsEnabled(enabled: Boolean) {
        put(KEY_NOTIFICATION_REMOTE_VIEWS_CARDS, enabled)
    }

    private fun storeKey(key: String): String = "setting/$key"
}
