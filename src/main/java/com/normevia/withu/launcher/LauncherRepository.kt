package com.normevia.withu.launcher

import android.content.pm.PackageManager
import base.launcher.data.app.cache.AppInfoCache
import com.kit.app.core.AppMaster
import com.normevia.withu.launcher.bean.LaunchableInfo
import com.normevia.withu.data.setting.SettingData
import com.normevia.withu.shortcuts.ShortcutManager
import com.normevia.withu.tinytools.stock.StockIndex
import com.normevia.withu.tinytools.stock.StockIndexParser
import com.google.gson.reflect.TypeToken
import com.shared.data.core.stock.source.ContentSource
import lib.app.data.widget.WidgetStore
import lib.core.utils.bitmap.BitmapUtils
import lib.kit.utils.DrawableUtils
import lib.kit.utils.FileUtils
import lib.launcher.data.db.LaunchableInfoRepository
import java.io.File

/**
 * Brings the launcher's stored data in line with the device: the installed apps (kept with the user's groups,
 * order, names and icons; new apps are added at the end of the "Default" group with their icon saved, removed
 * apps are dropped; afterwards the app cache and the observers of [LauncherDataHub] get the new data), the hosted
 * widgets, the kept stock indexes' quotes and the kept shortcuts (those whose app went away are dropped). Every call blocks, so it runs off the
 * main thread.
 */
object LauncherRepository {

    /**
     * Stores the installed apps given (see [common.launcher.core.apps.AppsHelper.getInstalledApps]): an app
     * already stored keeps its stored settings and takes the current label; a new one goes after the last
     * index and gets its icon file; stored apps missing from the list are deleted.
     */
    @JvmStatic
    fun reloadApps(list: List<LaunchableInfo>) {
        val stored = LaunchableInfoRepository.queryAll()
        val storedById = LinkedHashMap<String?, LaunchableInfo>()
        for (app in stored) {
            storedById[app.identification] = app
        }
        var nextIndex = (LaunchableInfoRepository.getMaxOrder() ?: 0L).toInt() + 1
        val toSave = ArrayList<LaunchableInfo>()
        for (app in list) {
            val old = storedById.remove(app.identification)
            if (old != null) {
                old.name = app.name
                old.setStatus(2)
                if (!FileUtils.isValidFile(old.iconPath)) {
                    saveIcon(old)
                }
                toSave.add(old)
            } else {
                app.index = nextIndex++
                saveIcon(app)
                toSave.add(app)
            }
        }
        LaunchableInfoRepository.removeAll(ArrayList(storedById.values))
        LaunchableInfoRepository.saveAll(toSave)
        publish()
    }

    /**
     * Without installed apps to go by: the apps stored so far are handed to the app cache and the observers.
     */
    @JvmStatic
    fun loadDefaultApps() {
        publish()
    }

    /**
     * Checks the hosted widgets of the area (null: the cards flow, the only one) against the installed widget
     * providers: a widget whose provider went away is marked unavailable (the main screen releases it at its next
     * start). See [WidgetStore.getWidgets].
     */
    @JvmStatic
    fun reloadWidgets(areaId: Int?) {
        WidgetStore.getWidgets(areaId ?: 0)
    }

    /**
     * Fetches the current quote of each kept stock index and keeps it with the index, so the stock card opens with
     * fresh values. An index whose quote can't be had keeps its last one.
     */
    @JvmStatic
    suspend fun refreshStocks() {
        @Suppress("UNCHECKED_CAST")
        val stockIndexes = SettingData.get("stock", object : TypeToken<MutableList<StockIndex>>() {}.type)
                as MutableList<StockIndex>? ?: return
        for (stockIndex in stockIndexes) {
            val quote = ContentSource.getInstance().get(stockIndex.code, null) ?: continue
            StockIndexParser.parse(stockIndex, quote)
        }
        SettingData.put("stock", stockIndexes)
    }

    /**
     * Drops the kept shortcuts whose intent no longer opens anything (its app was removed) or can't be read.
     */
    @JvmStatic
    fun refreshShortcuts() {
        val pm = AppMaster.getInstance().context.packageManager
        for (shortcut in ShortcutManager.getShortcuts()) {
            val intent = shortcut.toIntent()
            if (intent == null || intent.resolveActivity(pm) == null) {
                ShortcutManager.remove(shortcut)
            }
        }
    }

    private fun publish() {
        AppInfoCache.update(LaunchableInfoRepository.queryAll())
        LauncherDataHub.refresh()
    }

    /**
     * Saves the system's icon of the app's activity as a PNG at its icon path and takes the icon's main colour
     * as the app's colour (unless the user picked one).
     */
    private fun saveIcon(app: LaunchableInfo) {
        val component = app.buildComponentName() ?: return
        val pm = AppMaster.getInstance().context.packageManager
        val icon = try {
            pm.getActivityIcon(component)
        } catch (e: PackageManager.NameNotFoundException) {
            return
        }
        val bitmap = DrawableUtils.toBitmap(icon) ?: return
        app.setColorPrimary(BitmapUtils.pickColor(bitmap, 0))
        BitmapUtils.save(bitmap, File(app.iconPath), false, false)
    }
}
