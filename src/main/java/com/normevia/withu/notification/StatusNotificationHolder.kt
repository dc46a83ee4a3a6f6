/*
 * Keeps two in-memory lists of status bar notifications, a full list and a compact list of at most
 * five, and pushes their changes to weakly held listeners. A full reload, debounced by 2 seconds,
 * reads a package list from a JSON asset, queries StatusNotificationManager.service for active
 * notifications, and rebuilds both lists and packageKeys. Single changes arrive through a
 * broadcast receiver. They either replace an entry in place by key or remove a matching entry. A
 * removal that matches neither list falls back to a full reload. List writes are made through the
 * main dispatcher or CoroutineUtils.withMain, and each write path ends by notifying the live
 * listeners.
 */
package com.normevia.withu.notification

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.service.notification.StatusBarNotification
import android.text.format.DateUtils.HOUR_IN_MILLIS
import core.kit.broadcast.BroadcastUtils
import base.core.util.AssetUtils
import lib.kit.utils.DateUtils
import lib.kit.utils.GsonHelper
import lib.kit.utils.StringUtils
import common.kit.util.log.Log2
import com.google.gson.reflect.TypeToken
import com.kit.app.core.AppMaster
import com.kit.ui.base.CoroutineUtils
import com.launcher.data.bean.status.StatusConfigItem
import app.launcher.AppSettings
import com.normevia.withu.app.ui.BasicFragment
import com.normevia.withu.broadcast.ZhaoBroadcastReceiver
import com.normevia.withu.notification.bean.StatusBarNotificationWrapper
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

object StatusNotificationHolder {

    /**
     * Update callbacks receive the holder's own list objects, not snapshots. Indices point into
     * the compact list or the full list, whichever was just edited.
     */
    interface StatusNotificationChangedListener {
        fun onFullNotificationsChanged(notifications: MutableList<StatusBarNotificationWrapper>)
        fun onRecentlyStatusNotificationChanged(notifications: MutableList<StatusBarNotificationWrapper>)
        fun onStatusChanged(index: Int, refresh: Boolean)
        fun onStatusRemoved(index: Int, refresh: Boolean)
    }

    /**
     * Set while a reload is running, so an overlapping reload returns at once instead of
     * rebuilding the lists twice.
     */
    @Volatile
    private var updating : Boolean = false

    /**
     * Pending or running reload; each loadNotifications call cancels it before scheduling a new
     * one.
     */
    private var loadJob : Job? = null

    /**
     * Maps a package name to the keys of its non-ongoing, non-summary notifications seen at the
     * last reload, in insertion order. A removal deletes its key, and a reload that finds no
     * notifications clears the whole map.
     */
    val packageKeys : MutableMap<String, ArrayList<String>> = LinkedHashMap()


    /**
     * Returns false only when the app-notification setting is off and every listener reference has
     * been cleared, so work still runs while any listener is alive.
     */
    private fun shouldUpdate() : Boolean {
        return if (AppSettings.getInstance().isShowAppNotify) {
            true
        } else {
            for (listener : WeakReference<StatusNotificationChangedListener> in listeners) {
                listener.get()?.let {
                    return true
                }
            }
            false
        }

    }

    /**
     * Sends both lists to each live listener, skipping cleared references and BasicFragment
     * listeners that are not ready.
     */
    private fun dispatchUpdated() {
        for (listener : WeakReference<StatusNotificationChangedListener> in listeners) {
            listener.get()?.let {
                if (it is BasicFragment) {
                    if (!it.isReady()) {
                        return@let
                    }
                }
                it.onFullNotificationsChanged(fullNotifications)
                it.onRecentlyStatusNotificationChanged(compactNotifications)
            }
        }
    }

    /**
     * Same filtering as dispatchUpdated, but reports a single changed index.
     */
    private fun dispatchStatusChanged(index: Int, refresh: Boolean) {
        for (listener : WeakReference<StatusNotificationChangedListener> in listeners) {
            listener.get()?.let {
                if (it is BasicFragment) {
                    if (!it.isReady()) {
                        return@let
                    }
                }
                it.onStatusChanged(index, refresh)
            }
        }
    }

    private fun dispatchStatusRemoved(index: Int, refresh: Boolean) {
        for (listener : WeakReference<StatusNotificationChangedListener> in listeners) {
            listener.get()?.let { it ->
                if (it is BasicFragment) {
                    if (!it.isReady()) {
                        return@let
                    }
                }
                it.onStatusRemoved(index, refresh)
            }
        }
    }

    /**
     * The full list holds FULL-style wrappers of ongoing notifications from configured packages;
     * the compact list holds LITTLE-style wrappers of recent non-ongoing ones.
     */
    private val fullNotifications: MutableList<StatusBarNotificationWrapper> = ArrayList()
    private val compactNotifications: MutableList<StatusBarNotificationWrapper> = ArrayList()

    /**
     * An action is either CHANGED or REMOVED. The notification arrives as a parcelable extra and
     * is read inside a coroutine, off the receiver callback.
     */
    private val broadcastReceiver = object: ZhaoBroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            super.onReceive(context, intent)
            if (intent == null || intent.action == null || StringUtils.isEmpty(intent.action)) {
                return
            }

            when(intent.action) {
                "CARDS_FLOW_STATUS_NOTIFICATION_CHANGED" -> {
                    // A CHANGED broadcast with no notification attached means "something changed",
                    // so the whole data set is reloaded.
                    if (!intent.hasExtra("StatusBarNotification")) {
                        loadNotifications()
                    } else {
                        GlobalScope.launch(Dispatchers.IO) {
                            val notification : StatusBarNotification? = intent.getParcelableExtra("StatusBarNotification")
                            if (notification != null) {
                                statusNotificationChanged(notification)
                            }
                        }
                    }
                }
                "CARDS_FLOW_STATUS_NOTIFICATION_REMOVED" -> {
                    // A REMOVED broadcast without the extra is ignored; with it, the removal runs
                    // on the main dispatcher.
                    if (intent.hasExtra("StatusBarNotification")) {
                        GlobalScope.launch(Dispatchers.Main) {
                            val notification: StatusBarNotification? =  intent.getParcelableExtra("StatusBarNotification")
                            if (notification != null) {
                                statusNotificationRemoved(notification)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on first access of the object, so broadcasts are only received once some code has
     * touched the holder.
     */
    init {
        BroadcastUtils.register(broadcastReceiver,
            "CARDS_FLOW_STATUS_NOTIFICATION_CHANGED",
            "CARDS_FLOW_STATUS_NOTIFICATION_REMOVED")
    }

    /**
     * Held weakly so that a fragment registered here can still be collected; cleared references
     * are skipped when dispatching but remain in the list.
     */
    private val listeners: MutableList<WeakReference<StatusNotificationChangedListener>> = ArrayList()

    fun addListener(listener: StatusNotificationChangedListener) {
        listeners.add(WeakReference(listener))
    }

    /**
     * Matches by the referenced object, so only the first live reference to the listener is
     * dropped.
     */
    fun removeListener(listener: StatusNotificationChangedListener) {
        listeners
                .firstOrNull { it.get() == listener }
                ?.let { listeners.remove(it) }
    }

    /**
     * One job shared by all notifications, so two changes to different notifications within 500 ms
     * leave only the later one applied.
     */
    private var changedJob : Job? = null

    /**
     * runBlocking only waits for the cancel and launch, not for the GlobalScope job, so the caller
     * returns at once while the update runs 500 ms later.
     */
    fun statusNotificationChanged(statusBarNotification: StatusBarNotification) {
        runBlocking {
            changedJob?.cancel()
            changedJob = GlobalScope.launch {
                delay(500)
                statusNotificationChangedDo(statusBarNotification)
            }
        }
    }

    /**
     * 非UI线程; the lists are changed on the main thread, where they are read
     */
    private suspend fun statusNotificationChangedDo(notification: StatusBarNotification) {
        if (!shouldUpdate()) {
            // 后台无显示
            return
        }
        withContext(Dispatchers.Main) {
            val wrapper = StatusBarNotificationWrapper(notification, StatusBarNotificationWrapper.Style.TINY)
            // Only an entry whose non-blank key is already in a list gets replaced; a notification
            // not present in either list is not added here.
            var replaceIndex = -1
            var i = 0
            val iterator = compactNotifications.iterator()
            while (iterator.hasNext()) {
                val statusBarNotification = iterator.next()
                if (!statusBarNotification?.key.isNullOrBlank() && statusBarNotification.key ==
                    wrapper.key) {
                    replaceIndex = i
                    iterator.remove()
                    break
                }
                i++
            }

            // After removal the list is one shorter; for three entries with a match at index 2,
            // the size becomes 2, so the new LITTLE wrapper is appended and ends up at index 2
            // again.
            if (replaceIndex >= 0) {
                val size = compactNotifications.size
                if (replaceIndex < size) {
                    compactNotifications.add(replaceIndex, StatusBarNotificationWrapper(notification, StatusBarNotificationWrapper.Style.LITTLE))
                } else {
                    compactNotifications.add(StatusBarNotificationWrapper(notification, StatusBarNotificationWrapper.Style.LITTLE))
                }
                CoroutineUtils.withMain {
                    dispatchStatusChanged(replaceIndex, false)
                }
            }

            // Repeats the same in-place replacement on the full list with a FULL-style wrapper,
            // reporting through the removed callback with refresh false.
            i = 0
            replaceIndex = -1
            val iterator2 = fullNotifications.iterator()
            while (iterator2.hasNext()) {
                val statusBarNotification = iterator2.next()
                if (!statusBarNotification?.key.isNullOrBlank() && statusBarNotification.key ==
                    wrapper.key) {
                    replaceIndex = i
                    iterator2.remove()
                    break
                }
                i++
            }

            if (replaceIndex >= 0) {
                val size = fullNotifications.size
                if (replaceIndex < size) {
                    fullNotifications.add(replaceIndex, StatusBarNotificationWrapper(notification, StatusBarNotificationWrapper.Style.FULL))
                } else {
                    fullNotifications.add(StatusBarNotificationWrapper(notification, StatusBarNotificationWrapper.Style.FULL))
                }
                CoroutineUtils.withMain {
                    dispatchStatusRemoved(replaceIndex, false)
                }
            }
        }
    }

    /**
     * Runs on the caller's dispatcher. The receiver calls it on the main dispatcher, so the list
     * edits below happen on the main thread.
     */
    suspend fun statusNotificationRemoved(notification: StatusBarNotification) {
        if (!shouldUpdate()) {
            return
        }
        val wrapper = StatusBarNotificationWrapper(notification, StatusBarNotificationWrapper.Style.TINY)
        var removed = false
        var removeIndex = -1
        var index = 0
        var it1 = compactNotifications.iterator()
        while (it1.hasNext()) {
            val wrapper1 = it1.next()
            // Matches by the wrapper class's equality against a freshly built TINY wrapper, not by
            // comparing keys directly.
            if (wrapper1 == wrapper) {
                removeIndex = index
                it1.remove()
                break
            }
            index++
        }
        // The compact list is reported with the changed callback and refresh true; the removed
        // flag keeps a compact-only match from triggering a full reload.
        if (removeIndex >= 0) {
            CoroutineUtils.withMain {
                dispatchStatusChanged(removeIndex, true)
            }
            removed = true
        }

        index = 0
        removeIndex = -1
        val it2 = fullNotifications.iterator()
        var notificationWrapper: StatusBarNotificationWrapper? = null
        while (it2.hasNext()) {
            val wrapper1 = it2.next()
            if (wrapper1 == wrapper) {
                removeIndex = index
                notificationWrapper = wrapper1
                it2.remove()
                break
            }
            index++
        }

        if (removeIndex >= 0) {
            if (notificationWrapper != null) {
                // Keeps packageKeys consistent with the full list by dropping the removed
                // notification's key from its package entry.
                val keys = packageKeys[notificationWrapper.packageName]
                if (!notificationWrapper.key.isNullOrBlank()) {
                    keys?.remove(notificationWrapper.key!!)
                }
            }
            CoroutineUtils.withMain {
                if (AppSettings.getInstance().isShowAppNotify) {
                    BroadcastUtils.getInstance().apply {
                        addAction("ACTION_STATUS_NOTIFICATION_CHANGED")
                        send()
                    }
                }
                dispatchStatusRemoved(removeIndex, true)
            }
        } else if (!removed) {
            // nothing was removed from either list, reload everything
            loadNotifications()
        }
    }

    /**
     * Does nothing without a service. Otherwise it cancels any pending reload and schedules a new
     * one 2 seconds out, so a burst of calls 0.5 s apart runs only the last one. A reload already
     * past its delay is cancelled at its next suspension point.
     */
    fun loadNotifications() {
        if (StatusNotificationManager.service == null) {
            return
        }
        runBlocking {
            Log2.debug("doUpdateNotificationData loadNotifications")
            loadJob?.cancel()
            loadJob = GlobalScope.launch {
                delay(2000L)
                doUpdateNotificationData()
            }
        }
    }

    /**
     * Rebuilds packageKeys and both lists from the active notifications, then broadcasts and
     * notifies listeners.
     */
    private suspend fun doUpdateNotificationData() {
        Log2.debug("doUpdateNotificationData")
        if (!shouldUpdate()) {
            return
        }
        withContext(Dispatchers.IO) {
            // Exceeding 5 seconds, for example while waiting in awaitReady, cancels the block; the
            // finally still resets updating.
            withTimeout(5000) {
                Log2.debug("doUpdateNotificationData updatingNotification:$updating")
                if (updating) {
                    return@withTimeout
                }
                updating = true
                try {
                    StatusNotificationManager.awaitReady()

                    // Only packages named in the asset's non-null items are eligible for the full
                    // list.
                    val json = AssetUtils.readAsset("config_cardsflow_status_notification.json")
                    val parser = GsonHelper.create()
                    parser.setSource(json)
                    val type = object : TypeToken<List<StatusConfigItem?>?>() {}.type
                    val items = parser.fromJson<List<StatusConfigItem>>(type)
                    val packageNames: MutableList<String> = java.util.ArrayList()
                    if (items != null) {
                        for (item in items) {
                            if (item != null) {
                                packageNames.add(item.packageName)
                            }
                        }
                    }

                    var statusBarNotifications: Array<StatusBarNotification>? = null
                    try {
                        statusBarNotifications = StatusNotificationManager.service?.getActiveNotifications(null)
                    } catch (e: SecurityException) {
                        e.printStackTrace()
                    } catch (e: RuntimeException) {
                        // ignored, treated as no active notifications
                    }
                    // No active notifications, or a failed query: the lists and keys are cleared
                    // before listeners are told.
                    if (statusBarNotifications.isNullOrEmpty()) {
                        CoroutineUtils.withMain {
                            Log2.debug("doUpdateNotificationData Main")
                            compactNotifications.clear()
                            fullNotifications.clear()
                            packageKeys.clear()
                            if (AppSettings.getInstance().isShowAppNotify) {
                                BroadcastUtils.getInstance().apply {
                                    addAction("ACTION_STATUS_NOTIFICATION_CHANGED")
                                    send()
                                }
                            }
                            dispatchUpdated()
                        }
                        return@withTimeout
                    }

                    // filteredList collects compact candidates, list is a mutable copy that loses
                    // summaries and marked ongoing entries, and last collects full-list entries
                    // without duplicates in encounter order.
                    val filteredList = ArrayList<StatusBarNotificationWrapper>()
                    val now = DateUtils.now()
                    val list = statusBarNotifications.toMutableList()
                    val iterator = list.iterator()

                    val last = LinkedHashSet<StatusBarNotificationWrapper>()

                    // Cleared before the loop so the map reflects only this reload.
                    packageKeys.clear()
                    while (iterator.hasNext()) {
                        val notification = iterator.next()
                        // An ongoing notification from a configured package enters the full list
                        // only if views can be built for it, either directly or through the
                        // fallback.
                        if ((notification != null && packageNames.contains(notification.packageName)) && notification.isOngoing) {
                            val views = StatusBarNotificationWrapper.createViews(AppMaster.getInstance().context, notification.notification) ?: StatusBarNotificationWrapper.createFallbackViews(AppMaster.getInstance().getContext(), notification.notification)
                            if (views != null) {
                                val remoteWrapper = StatusBarNotificationWrapper(notification, StatusBarNotificationWrapper.Style.FULL)
                                last.add(remoteWrapper)
                            }
                        }

                        // Replaces the full list with everything collected so far, once per loop
                        // pass, so after the loop it holds every qualifying entry.
                        CoroutineUtils.withMain {
                            fullNotifications.clear()
                            fullNotifications.addAll(last)
                        }

                        // Group summaries and notifications from the named system package are
                        // dropped from list and never reach the compact list.
                        if ((notification.getGroupKey() != null && notification.notification.flags and
                                        Notification.FLAG_GROUP_SUMMARY != 0) || (notification
                                        .packageName != null) && notification.packageName ==
                            "com.miui.notification") {
                            iterator.remove()
                            continue
                        }

                        // Ongoing notifications never reach the compact list. Those whose title or
                        // text contains the marker phrase are also removed from list, so they
                        // cannot be picked up later.
                        if (notification.isOngoing) {
                            val extras = notification.notification.extras
                            val title = extras.getCharSequence(Notification.EXTRA_TITLE)
                            val text = extras.getCharSequence(Notification.EXTRA_TEXT)
                            if (title != null && title.contains("正在运行") || text != null && text.contains("正在运行")) {
                                iterator.remove()
                            }
                            continue
                        }

                        // Records the key for its package before the age check, so old
                        // notifications still appear in packageKeys.
                        var keys = packageKeys[notification.packageName]
                        if (keys == null) {
                            keys = ArrayList()
                        }
                        if (!notification.key.isNullOrBlank()) {
                            keys.add(notification.key)
                        }
                        packageKeys[notification.packageName] = keys

                        // Anything posted more than an hour ago is left out of the compact list.
                        if (now - notification.getPostTime() > HOUR_IN_MILLIS) {
                            // For example, a notification posted 90 minutes ago gives 5,400,000
                            // ms, which exceeds 3,600,000, so it is skipped here after its key was
                            // recorded.
                            continue
                        }
                        val wrapper = StatusBarNotificationWrapper(notification, StatusBarNotificationWrapper.Style.TINY)
                        filteredList.add(wrapper)
                    }

                    // Ordered by the wrapper class's natural ordering, then cut to the first five:
                    // seven candidates keep five, three keep all three.
                    filteredList.sort()
                    val newCompactNotifications: ArrayList<StatusBarNotificationWrapper> = ArrayList()
                    if (filteredList.size >= 5) {
                        newCompactNotifications.addAll(filteredList.subList(0, 5))
                    } else {
                        newCompactNotifications.addAll(filteredList)
                    }

                    // Each kept TINY entry is rebuilt as a LITTLE wrapper from the original
                    // notification with the same non-blank key, keeping the sorted order.
                    val littleNotifications: ArrayList<StatusBarNotificationWrapper> = ArrayList()
                    for (wrapper in newCompactNotifications) {
                        for (orig in list) {
                            if (!wrapper.key.isNullOrBlank() && wrapper.key == orig.key) {
                                val wrapper1 = StatusBarNotificationWrapper(orig, StatusBarNotificationWrapper.Style.LITTLE)
                                littleNotifications.add(wrapper1)
                            }
                        }
                    }
                    filteredList.clear()
                    list.clear()
                    newCompactNotifications.clear()

                    // The compact list is swapped in on the main dispatcher before listeners are
                    // told, so callbacks see the new contents.
                    CoroutineUtils.withMain {
                        compactNotifications.clear()
                        compactNotifications.addAll(littleNotifications)
                    }
                    littleNotifications.clear()
                    CoroutineUtils.withMain {
                        Log2.debug("doUpdateNotificationData Main")
                        if (AppSettings.getInstance().isShowAppNotify) {
                            BroadcastUtils.getInstance().apply {
                                addAction("ACTION_STATUS_NOTIFICATION_CHANGED")
                                send()
                            }
                        }
                        dispatchUpdated()
                    }
                } finally {
                    // Always cleared, including on exception or timeout, so later reloads are not
                    // blocked.
                    updating = false
                }
            }
        }
    }
}
