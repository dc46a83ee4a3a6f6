package common.cloud.disk.backup.model

import com.google.gson.JsonParser
import com.normevia.withu.baidupan.model.BaiduFile
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipFile

/**
 * One backup in the account screen's list: its local file (a backup zip in the backup folder) and/or its copy
 * on the net disk, with what is known about it in [info]: "name", "createTime" ("yyyy-MM-dd HH:mm:ss", so it
 * sorts as text), "keys" (the parts it holds, comma-separated), "size" and, when a net copy exists, "netExist"
 * = "true".
 */
class BackupItem(
    val file: File?,
    var netFile: BaiduFile?,
    val info: MutableMap<String, Any?> = mutableMapOf()
) {

    companion object {
        /** The zip entry describing the backup (JSON: createTime, keys, app version). */
        const val INFO_ENTRY = "info.json"

        const val NAME_PREFIX = "popoo_backup_"
        const val NAME_SUFFIX = ".zip"

        /** Format of "createTime". */
        const val TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"

        /** The time part of a backup's file name. */
        private const val NAME_TIME_FORMAT = "yyyyMMdd_HHmmss"

        /**
         * The file name of a backup made at millis, e.g. "popoo_backup_20200509_131500.zip": names sort by
         * time.
         */
        fun fileNameAt(millis: Long): String =
            NAME_PREFIX + SimpleDateFormat(NAME_TIME_FORMAT, Locale.US).format(Date(millis)) + NAME_SUFFIX

        fun formatTime(millis: Long): String = SimpleDateFormat(TIME_FORMAT, Locale.US).format(Date(millis))

        /**
         * The createTime a backup file name stands for ("popoo_backup_20200509_131500.zip" gives
         * "2020-05-09 13:15:00"), or null for another name.
         */
        fun createTimeOfName(name: String?): String? {
            if (name == null || !name.startsWith(NAME_PREFIX) || !name.endsWith(NAME_SUFFIX)) {
                return null
            }
            val stamp = name.substring(NAME_PREFIX.length, name.length - NAME_SUFFIX.length)
            val parser = SimpleDateFormat(NAME_TIME_FORMAT, Locale.US).apply { isLenient = false }
            return try {
                parser.parse(stamp)?.let { formatTime(it.time) }
            } catch (e: java.text.ParseException) {
                null
            }
        }

        /**
         * The item for a local backup zip, described by its info entry; null when the file is not a readable
         * backup.
         */
        fun fromLocalFile(file: File): BackupItem? {
            if (!file.isFile) {
                return null
            }
            return try {
                ZipFile(file).use { zip ->
                    val entry = zip.getEntry(INFO_ENTRY) ?: return null
                    val json = InputStreamReader(zip.getInputStream(entry), Charsets.UTF_8).use {
                        JsonParser.parseReader(it)
                    }
                    if (!json.isJsonObject) {
                        return null
                    }
                    val obj = json.asJsonObject
                    val item = BackupItem(file, null)
                    item.info["name"] = file.name
                    item.info["createTime"] = obj.get("createTime")?.asString ?: createTimeOfName(file.name)
                    item.info["keys"] = obj.getAsJsonArray("keys")?.joinToString(",") { it.asString }
                    item.info["versionName"] = obj.get("versionName")?.asString
                    item.info["size"] = file.length()
                    item
                }
            } catch (e: IOException) {
                null
            } catch (e: RuntimeException) {
                // not JSON, or fields of other types
                null
            }
        }

        /**
         * The item for a backup that is only on the net disk: its time from its name, else from the disk's
         * creation time.
         */
        fun fromNetFile(netFile: BaiduFile): BackupItem {
            val item = BackupItem(null, netFile)
            item.info["name"] = netFile.fileName()
            item.info["createTime"] = createTimeOfName(netFile.fileName())
                ?: formatTime(netFile.serverCtime() * 1000)
            item.info["size"] = netFile.size()
            item.info["netExist"] = "true"
            return item
        }
    }
}
