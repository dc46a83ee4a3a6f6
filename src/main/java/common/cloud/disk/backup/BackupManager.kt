package common.cloud.disk.backup

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.launcher.IconDirs
import app.launcher.WallpaperResourceHolder
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.Expose
import com.kit.app.core.AppMaster
import com.normevia.withu.launcher.bean.GroupInfo
import com.normevia.withu.launcher.bean.LaunchableInfo
import com.normevia.withu.launcher.bean.ShortcutInfoWrapper
import common.base.storage.StorageDirs
import common.cloud.disk.backup.model.BackupItem
import common.kit.util.log.Log2
import core.app.data.db.Persistent
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lib.app.core.storage.local.kv.KeyValueEntry
import lib.app.core.storage.local.kv.KeyValueEntry_
import lib.app.core.storage.local.kv.KeyValueStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * Makes and applies the app's backups: one zip in the backup folder (StorageDirs "backup") per backup, named by
 * its time, holding an info entry (time, parts, app version) and the parts asked for:
 * - "settings": the app's settings stores (SharedPreferences files in [SETTINGS_PREFS]), as typed JSON, and
 *   SettingData's rows of the key-value store (keys starting [SETTING_ROWS]);
 * - "replaced_icon": the icons the user put in place of apps' icons (the replaced-icon folder);
 * - "wallpaper": the wallpaper files (desktop, blurred, landscape, docker, window);
 * - "launchableAndGroup": the launcher's apps and groups (ObjectBox), as JSON;
 * - "shortcut": the launcher's shortcuts (ObjectBox), as JSON.
 * Applying puts back the asked parts the backup holds, replacing what is there.
 */
object BackupManager {

    const val KEY_SETTINGS = "settings"
    const val KEY_REPLACED_ICON = "replaced_icon"
    const val KEY_WALLPAPER = "wallpaper"
    const val KEY_LAUNCHABLE_AND_GROUP = "launchableAndGroup"
    const val KEY_SHORTCUT = "shortcut"

    /** The SharedPreferences files that hold the app's settings. */
    val SETTINGS_PREFS = listOf("popoo_config", "res_config", "launcher_prefs", "launcher_theme", "accessbility_config")

    /** Key prefix of SettingData's values (cards, notification cards, stocks, keyboard) in KeyValueStore. */
    private const val SETTING_ROWS = "setting/"

    private const val SETTINGS_ENTRY = "settings.json"
    private const val LAUNCHABLES_ENTRY = "launchables.json"
    private const val GROUPS_ENTRY = "groups.json"
    private const val SHORTCUTS_ENTRY = "shortcuts.json"

    /**
     * Entities as JSON: fields an entity marks @Expose(serialize = false) or @Expose(deserialize = false) (ids,
     * intents, package-manager objects, what is worked out at run time) are neither written nor read.
     */
    private val entityGson: Gson = GsonBuilder().setExclusionStrategies(ExposeStrategy).create()

    private object ExposeStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            val expose = f.getAnnotation(Expose::class.java) ?: return false
            return !expose.serialize || !expose.deserialize
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
    }

    private val context: Context
        get() = AppMaster.getInstance().context

    /**
     * Writes a new backup of the parts named by keys (unknown keys are skipped) into the backup folder: the
     * file, or null when it could not be written (then no half file is left).
     */
    suspend fun createBackup(keys: List<String>): File? = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        val parts = keys.distinct()
        val file = File(StorageDirs.getInstance().getDir("backup"), BackupItem.fileNameAt(now))
        try {
            ZipOutputStream(FileOutputStream(file)).use { zip ->
                val written = JsonArray()
                for (key in parts) {
                    if (writePart(zip, key)) {
                        written.add(key)
                    } else {
                        Log2.warn("Backup: no such part \"$key\"")
                    }
                }
                val info = JsonObject()
                info.addProperty("createTime", BackupItem.formatTime(now))
                info.add("keys", written)
                info.addProperty("packageName", AppMaster.getInstance().packageName)
                info.addProperty("versionName", AppMaster.getInstance().versionName)
                info.addProperty("versionCode", AppMaster.getInstance().versionCode)
                putText(zip, BackupItem.INFO_ENTRY, info.toString())
            }
            file
        } catch (e: IOException) {
            Log2.logException(e)
            file.delete()
            null
        }
    }

    /**
     * Puts back the parts named by keys that the item's local backup holds, replacing the current ones. True
     * when every such part was applied; false when the backup could not be read.
     */
    suspend fun applyBackup(item: BackupItem, keys: List<String>): Boolean = withContext(Dispatchers.IO) {
        val file = item.file
        if (file == null || !file.isFile) {
            return@withContext false
        }
        try {
            ZipFile(file).use { zip ->
                val info = readJson(zip, BackupItem.INFO_ENTRY)?.asJsonObject ?: return@withContext false
                val held = info.getAsJsonArray("keys")?.map { it.asString }?.toSet() ?: emptySet()
                var allApplied = true
                for (key in keys.distinct().filter { it in held }) {
                    allApplied = applyPart(zip, key) && allApplied
                }
                allApplied
            }
        } catch (e: IOException) {
            Log2.logException(e)
            false
        } catch (e: RuntimeException) {
            // an entry that is not the JSON it should be
            Log2.logException(e)
            false
        }
    }

    private fun writePart(zip: ZipOutputStream, key: String): Boolean {
        when (key) {
            KEY_SETTINGS -> putText(zip, SETTINGS_ENTRY, settingsToJson().toString())
            KEY_REPLACED_ICON -> {
                File(IconDirs.getReplacedIconDir()).listFiles()?.filter { it.isFile }?.forEach {
                    putFile(zip, "$KEY_REPLACED_ICON/${it.name}", it)
                }
            }
            KEY_WALLPAPER -> {
                for ((name, path) in wallpaperFiles()) {
                    val f = File(path)
                    if (f.isFile) putFile(zip, "$KEY_WALLPAPER/$name", f)
                }
            }
            KEY_LAUNCHABLE_AND_GROUP -> {
                putText(zip, LAUNCHABLES_ENTRY, entityGson.toJson(Persistent.get().boxFor(LaunchableInfo::class.java).all))
                putText(zip, GROUPS_ENTRY, entityGson.toJson(Persistent.get().boxFor(GroupInfo::class.java).all))
            }
            KEY_SHORTCUT ->
                putText(zip, SHORTCUTS_ENTRY, entityGson.toJson(Persistent.get().boxFor(ShortcutInfoWrapper::class.java).all))
            else -> return false
        }
        return true
    }

    private fun applyPart(zip: ZipFile, key: String): Boolean {
        when (key) {
            KEY_SETTINGS -> {
                val json = readJson(zip, SETTINGS_ENTRY)?.asJsonObject ?: return false
                settingsFromJson(json)
            }
            KEY_REPLACED_ICON -> {
                val dir = File(IconDirs.getReplacedIconDir())
                dir.listFiles()?.forEach { it.delete() }
                extractFolder(zip, KEY_REPLACED_ICON, dir)
            }
            KEY_WALLPAPER -> {
                for ((name, path) in wallpaperFiles()) {
                    val entry = zip.getEntry("$KEY_WALLPAPER/$name")
                    val target = File(path)
                    if (entry == null) {
                        // the backup was made without this file: it doesn't stay behind either
                        target.delete()
                    } else {
                        extract(zip, entry, target)
                    }
                }
                // the decoded wallpapers are read on the main thread
                Handler(Looper.getMainLooper()).post { WallpaperResourceHolder.clearCache() }
            }
            KEY_LAUNCHABLE_AND_GROUP -> {
                val launchables = readEntities(zip, LAUNCHABLES_ENTRY, Array<LaunchableInfo>::class.java) ?: return false
                val groups = readEntities(zip, GROUPS_ENTRY, Array<GroupInfo>::class.java) ?: return false
                launchables.forEach { it.id = 0 }
                groups.forEach { it.id = 0 }
                val store = Persistent.get()
                store.runInTx {
                    store.boxFor(LaunchableInfo::class.java).apply { removeAll(); put(launchables) }
                    store.boxFor(GroupInfo::class.java).apply { removeAll(); put(groups) }
                }
            }
            KEY_SHORTCUT -> {
                val shortcuts = readEntities(zip, SHORTCUTS_ENTRY, Array<ShortcutInfoWrapper>::class.java) ?: return false
                shortcuts.forEach { it.id = 0 }
                val store = Persistent.get()
                store.runInTx {
                    store.boxFor(ShortcutInfoWrapper::class.java).apply { removeAll(); put(shortcuts) }
                }
            }
            else -> return false
        }
        return true
    }

    /** The wallpaper files by their name in a backup. */
    private fun wallpaperFiles(): Map<String, String> = linkedMapOf(
        "wallpaper" to WallpaperResourceHolder.wallpaperPath,
        "wallpaper_blur" to WallpaperResourceHolder.wallpaperBlurPath,
        "landscape_wallpaper" to WallpaperResourceHolder.landscapeWallpaperPath,
        "landscape_blur" to WallpaperResourceHolder.landscapeBlurPath,
        "docker_landscape" to WallpaperResourceHolder.dockerLandscapePath,
        "window_wallpaper" to WallpaperResourceHolder.getWindowWallpaperPath()
    )

    /**
     * Every settings store as {store: {key: {"type": ..., "value": ...}}}, so each value comes back with the
     * type it was written with; SettingData's rows under [SETTING_ROWS] as {key: value}.
     */
    private fun settingsToJson(): JsonObject {
        val all = JsonObject()
        for (name in SETTINGS_PREFS) {
            val store = JsonObject()
            for ((key, value) in context.getSharedPreferences(name, Context.MODE_PRIVATE).all) {
                val typed = JsonObject()
                when (value) {
                    is Boolean -> { typed.addProperty("type", "boolean"); typed.addProperty("value", value) }
                    is Int -> { typed.addProperty("type", "int"); typed.addProperty("value", value) }
                    is Long -> { typed.addProperty("type", "long"); typed.addProperty("value", value) }
                    is Float -> { typed.addProperty("type", "float"); typed.addProperty("value", value) }
                    is String -> { typed.addProperty("type", "string"); typed.addProperty("value", value) }
                    is Set<*> -> {
                        typed.addProperty("type", "stringSet")
                        typed.add("value", JsonArray().apply { value.forEach { add(it as String?) } })
                    }
                    else -> continue
                }
                store.add(key, typed)
            }
            all.add(name, store)
        }
        all.add(SETTING_ROWS, JsonObject().apply { settingRows().forEach { addProperty(it.key, it.value) } })
        return all
    }

    private fun settingRows(): List<KeyValueEntry> = Persistent.get().boxFor(KeyValueEntry::class.java).query()
        .startsWith(KeyValueEntry_.key, SETTING_ROWS, QueryBuilder.StringOrder.CASE_SENSITIVE).build().use { it.find() }

    /** Replaces each settings store the backup holds (and SettingData's rows) with its values. */
    private fun settingsFromJson(all: JsonObject) {
        for (name in SETTINGS_PREFS) {
            val store = all.getAsJsonObject(name) ?: continue
            val editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear()
            for ((key, typed) in store.entrySet()) {
                val value = typed.asJsonObject.get("value")
                when (typed.asJsonObject.get("type")?.asString) {
                    "boolean" -> editor.putBoolean(key, value.asBoolean)
                    "int" -> editor.putInt(key, value.asInt)
                    "long" -> editor.putLong(key, value.asLong)
                    "float" -> editor.putFloat(key, value.asFloat)
                    "string" -> editor.putString(key, value.asString)
                    "stringSet" -> editor.putStringSet(key, value.asJsonArray.map { it.asString }.toSet())
                }
            }
            editor.commit()
        }
        val rows = all.getAsJsonObject(SETTING_ROWS) ?: return
        settingRows().forEach { KeyValueStore.put(it.key, null) }
        for ((key, value) in rows.entrySet()) KeyValueStore.put(key, value.asString)
    }

    private fun <T> readEntities(zip: ZipFile, name: String, type: Class<Array<T>>): List<T>? {
        val entry = zip.getEntry(name) ?: return null
        return zip.getInputStream(entry).reader(Charsets.UTF_8).use { entityGson.fromJson(it, type) }?.toList()
    }

    private fun readJson(zip: ZipFile, name: String): JsonElement? {
        val entry = zip.getEntry(name) ?: return null
        return zip.getInputStream(entry).reader(Charsets.UTF_8).use { JsonParser.parseReader(it) }
    }

    private fun putText(zip: ZipOutputStream, name: String, text: String) {
        zip.putNextEntry(ZipEntry(name))
        zip.write(text.toByteArray(Charsets.UTF_8))
        zip.closeEntry()
    }

    private fun putFile(zip: ZipOutputStream, name: String, file: File) {
        zip.putNextEntry(ZipEntry(name))
        file.inputStream().use { it.copyTo(zip) }
        zip.closeEntry()
    }

    /** Extracts the entries directly under folder/ into dir (by their file name only). */
    private fun extractFolder(zip: ZipFile, folder: String, dir: File) {
        for (entry in zip.entries()) {
            if (entry.isDirectory || !entry.name.startsWith("$folder/")) continue
            val name = entry.name.substring(folder.length + 1)
            if (name.isEmpty() || name.contains('/') || name == "..") continue
            extract(zip, entry, File(dir, name))
        }
    }

    private fun extract(zip: ZipFile, entry: ZipEntry, target: File) {
        target.parentFile?.mkdirs()
        zip.getInputStream(entry).use { input -> FileOutputStream(target).use { input.copyTo(it) } }
    }
}
