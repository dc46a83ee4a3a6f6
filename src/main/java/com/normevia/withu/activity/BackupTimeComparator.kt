/*
 * Orders backups by createTime text, newest first; a missing time sorts after any row that has
 * one.
 */
package com.normevia.withu.activity

import common.cloud.disk.backup.model.BackupItem

class BackupTimeComparator : Comparator<BackupItem> {

    override fun compare(o1: BackupItem, o2: BackupItem): Int {
        return compareValues(o2.info["createTime"] as String?, o1.info["createTime"] as String?)
    }


}
