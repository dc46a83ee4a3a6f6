package lib.kit.utils

import lib.core.utils.ValueUtils

/**
 * This value as a boolean, as [ValueUtils.toBoolean] reads it: a Boolean itself, a number other than 0, the text
 * "true"; null and anything else false.
 */
fun Any?.asBoolean(): Boolean = ValueUtils.toBoolean(this)
