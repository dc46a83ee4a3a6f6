package lib.common.util

/**
 * This number, or 0 for null.
 */
fun Long?.orZero(): Long = this ?: 0L
