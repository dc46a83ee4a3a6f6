package com.normevia.withu.t9

/**
 * Gives, for one item (e.g. an app), the texts that typed input is matched against, such as its
 * pinyin or its initials. [toKeys] turns such a text into the phone-keypad digits that type it, so
 * that T9 input can be matched too.
 */
interface T9KeyMapper {
    /**
     * The candidate texts for the input character.
     */
    fun map(input: Char): Array<String>

    companion object {
        private const val KEYS = "22233344455566677778889999"

        /**
         * The keypad digits for a text: a-z (either case) to 2-9 as printed on a phone keypad
         * (abc 2, def 3, ghi 4, jkl 5, mno 6, pqrs 7, tuv 8, wxyz 9); digits stay; anything else is
         * left out. E.g. "WeiXin" gives "934946".
         */
        @JvmStatic
        fun toKeys(text: CharSequence): String {
            val keys = StringBuilder(text.length)
            for (c in text) {
                val lower = c.lowercaseChar()
                when (lower) {
                    in 'a'..'z' -> keys.append(KEYS[lower - 'a'])
                    in '0'..'9' -> keys.append(lower)
                }
            }
            return keys.toString()
        }
    }
}
