package com.normevia.assistant.app

import com.kit.app.core.AppMaster

/**
 * Build facts the assistant reads at run time.
 */
object AppConfig {
    /**
     * Whether this is a debug build of the app.
     */
    val debug: Boolean
        get() = AppMaster.getInstance().isDebug
}
