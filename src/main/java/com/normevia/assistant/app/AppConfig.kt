package com.normevia.assistant.app

import com.kit.app.core.AppMaster
import lib.kit.config.ConfigManager

/**
 * The assistant's debug switch: the registered config's debug flag (a debug build, or exception-log
 * capture switched on), or the build's own flag before a config is registered.
 */
object AppConfig {
    val debug: Boolean
        get() = ConfigManager.getConfig()?.isDebugEnabled ?: AppMaster.getInstance().isDebug
}
