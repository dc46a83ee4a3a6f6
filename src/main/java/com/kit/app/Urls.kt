package com.kit.app

import android.net.Uri
import java.io.File

private val SCHEME = Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:")

/**
 * This path as a URL that the image loaders take: a string that already has a scheme ("http:", "content:",
 * "file:", "android.resource:", ...) as it is, a file path as a "file://" URL ("/sdcard/a.png" gives
 * "file:///sdcard/a.png"), and "" for null or empty.
 */
fun String?.toUrl(): String {
    if (this.isNullOrEmpty()) {
        return ""
    }
    if (SCHEME.containsMatchIn(this)) {
        return this
    }
    return Uri.fromFile(File(this)).toString()
}
