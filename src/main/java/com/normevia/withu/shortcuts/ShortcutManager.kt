package com.normevia.withu.shortcuts

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import app.launcher.IconDirs
import com.normevia.withu.launcher.bean.ShortcutInfoWrapper
import com.normevia.withu.launcher.bean.ShortcutInfoWrapperEntityInfo
import core.app.data.db.Persistent
import core.kit.broadcast.BroadcastUtils
import io.objectbox.query.QueryBuilder
import lib.core.utils.bitmap.BitmapUtils
import lib.kit.utils.DrawableUtils
import lib.kit.utils.FileUtils
import java.io.File
import java.net.URISyntaxException
import java.util.UUID

/**
 * The shortcuts the user adds to the cards flow (the classic launcher shortcuts: an app's "create shortcut"
 * screen gives a name, an icon and the intent to start). [pickShortcut] lets the user choose the app, the
 * answers come back through the screen's onActivityResult to [handleActivityResult], and the shortcut is kept
 * (its icon as a file in the shortcut icon folder, the shortcut as a [ShortcutInfoWrapper] in the store). Every
 * change is announced with the in-app broadcast [ACTION_SHORTCUTS_CHANGED].
 */
object ShortcutManager {
    const val REQUEST_PICK_SHORTCUT = 0x7201
    const val REQUEST_CREATE_SHORTCUT = 0x7202
    const val ACTION_SHORTCUTS_CHANGED = "ACTION_SHORTCUTS_CHANGED"

    /**
     * One kept shortcut: its id, its name, the intent to start (as an intent URI) and its icon file.
     */
    class Shortcut(
        var id: String = "",
        var name: String? = null,
        var intentUri: String? = null,
        var iconPath: String? = null
    ) {
        /**
         * The intent to start; null when the kept URI can't be read.
         */
        fun toIntent(): Intent? = try {
            intentUri?.let { Intent.parseUri(it, Intent.URI_INTENT_SCHEME) }
        } catch (e: URISyntaxException) {
            null
        }
    }

    /**
     * Opens the system's list of apps that can create shortcuts; the choice comes back with
     * [REQUEST_PICK_SHORTCUT].
     */
    @JvmStatic
    fun pickShortcut(activity: Activity, title: CharSequence?) {
        val pick = Intent(Intent.ACTION_PICK_ACTIVITY)
        pick.putExtra(Intent.EXTRA_INTENT, Intent(Intent.ACTION_CREATE_SHORTCUT))
        if (title != null) {
            pick.putExtra(Intent.EXTRA_TITLE, title)
        }
        try {
            activity.startActivityForResult(pick, REQUEST_PICK_SHORTCUT)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Handles the answers of the shortcut screens: the chosen app's "create shortcut" screen is opened, and the
     * shortcut it creates is kept. True when the result was one of these (consumed), false for other requests.
     */
    @JvmStatic
    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            REQUEST_PICK_SHORTCUT -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        activity.startActivityForResult(data, REQUEST_CREATE_SHORTCUT)
                    } catch (e: ActivityNotFoundException) {
                    } catch (e: SecurityException) {
                    }
                }
                return true
            }
            REQUEST_CREATE_SHORTCUT -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    add(activity, data)
                }
                return true
            }
        }
        return false
    }

    /**
     * Keeps the shortcut described by a "create shortcut" answer (its intent, name and icon); an answer without
     * an intent is dropped. Returns the kept shortcut.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun add(context: Context, data: Intent): Shortcut? {
        val intent: Intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT) ?: return null
        val shortcut = Shortcut(UUID.randomUUID().toString())
        shortcut.name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)
        shortcut.intentUri = intent.toUri(Intent.URI_INTENT_SCHEME)
        val icon = data.getParcelableExtra<Bitmap>(Intent.EXTRA_SHORTCUT_ICON) ?: iconOf(context, data)
        if (icon != null) {
            val path = IconDirs.getShortcutIconDir() + shortcut.id + ".png"
            if (BitmapUtils.save(icon, File(path), false, false)) {
                shortcut.iconPath = path
            }
        }
        box().put(ShortcutInfoWrapper().also {
            it.identification = shortcut.id
            it.shortLabel = shortcut.name
            it.intentStr = shortcut.intentUri
            it.iconPath = shortcut.iconPath
        })
        changed()
        return shortcut
    }

    @Suppress("DEPRECATION")
    private fun iconOf(context: Context, data: Intent): Bitmap? {
        val resource: Intent.ShortcutIconResource =
            data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE) ?: return null
        return try {
            val resources = context.packageManager.getResourcesForApplication(resource.packageName)
            val id = resources.getIdentifier(resource.resourceName, null, null)
            if (id == 0) null else DrawableUtils.toBitmap(resources.getDrawable(id, null))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The kept shortcuts in the order they were added.
     */
    @JvmStatic
    fun getShortcuts(): List<Shortcut> =
        box().all.map { Shortcut(it.identification ?: "", it.shortLabel, it.intentStr, it.iconPath) }

    /**
     * Drops the shortcut and its icon file.
     */
    @JvmStatic
    fun remove(shortcut: Shortcut) {
        box().query().equal(ShortcutInfoWrapperEntityInfo.identificationProperty, shortcut.id,
            QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove()
        shortcut.iconPath?.let { FileUtils.delete(it) }
        changed()
    }

    /**
     * Starts the shortcut's intent; false when it can't be started.
     */
    @JvmStatic
    fun launch(context: Context, shortcut: Shortcut): Boolean {
        val intent = shortcut.toIntent() ?: return false
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        } catch (e: SecurityException) {
            false
        }
    }

    private fun box() = Persistent.get().boxFor(ShortcutInfoWrapper::class.java)

    private fun changed() {
        BroadcastUtils.create().setAction(ACTION_SHORTCUTS_CHANGED).send()
    }
}
