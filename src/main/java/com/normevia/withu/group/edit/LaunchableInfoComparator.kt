/*
 * Orders launchables by alphabet4Pinyin using compareValues, so items with null values sort first.
 */
package com.normevia.withu.group.edit

import com.normevia.withu.launcher.bean.LaunchableInfo

class LaunchableInfoComparator : Comparator<LaunchableInfo> {
    override fun compare(o1: LaunchableInfo, o2: LaunchableInfo): Int {
        return compareValues(o1.alphabet4Pinyin, o2.alphabet4Pinyin)
    }
}
