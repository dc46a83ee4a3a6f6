/*
 * Maps every input character to one array holding the launchable's alphabet4Pinyin, lowercased in
 * the default locale.
 */
package com.normevia.withu.search

import com.normevia.withu.launcher.bean.LaunchableInfo
import com.normevia.withu.t9.T9KeyMapper
import java.util.Locale

class Alphabet4PinyinKeyMapper(private val info: LaunchableInfo) : T9KeyMapper {
    override fun map(input: Char): Array<String> = arrayOf(info.alphabet4Pinyin.lowercase(Locale.getDefault()))
}
