/*
 * Orders backup files by name in descending order, so names that sort later come first.
 */
package com.normevia.withu.activity

import java.io.File

class BackupNameComparator : Comparator<File> {

    override fun compare(o1: File, o2: File): Int {
        return compareValues(o2.name, o1.name)
    }

}
