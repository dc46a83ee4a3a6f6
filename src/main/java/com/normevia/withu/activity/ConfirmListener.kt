/*
 * Converts the dialog's checked indices into backup keys and passes them to the callback when
 * Confirm is clicked. The selection set is read at click time, so it reflects every tick made
 * since the dialog opened.
 */
package com.normevia.withu.activity

import com.afollestad.materialdialogs.MaterialDialog
import com.kit.app.Callback
import com.kit.app.core.AppMaster

class ConfirmListener(
    list: List<String>, indices: IntArray, private val selected: Set<Int>,
    private val callback: Callback<List<String>>
) : (MaterialDialog) -> Unit {

    override fun invoke(p1: MaterialDialog) {
        // An empty selection leaves the dialog open and does not call the callback.
        if (selected.isEmpty()) return
        p1.dismiss()

        val backupList: MutableList<String> = mutableListOf()
        if (selected.contains(0)) {
            backupList.add("settings")
        }
        if (selected.contains(1)) {
            backupList.add("replaced_icon")
        }
        if (selected.contains(2)) {
            backupList.add("wallpaper")
        }
        // Apps (3) and groups (4) share a single key.
        if (selected.contains(3) || selected.contains(4)) {
            backupList.add("launchableAndGroup")
        }
        if (selected.contains(5)) {
            backupList.add("shortcut")
        }

        // Index 6 exists only outside the com.normevia.popoo package and adds three keys.
        if (AppMaster.getInstance().getPackageName() != "com.normevia.popoo" && selected.contains(6)) {
            backupList.add("launchableAndGroup")
            backupList.add("shortcut")
            backupList.add("dockable")
        }

        callback.call(backupList)
    }
}
