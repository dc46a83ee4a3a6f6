package com.kit.ui.base

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The screen coroutines of Coroutines.kt under the names some callers reach them by, as CoroutineUtils.name.
 */
object CoroutineUtils {
    /**
     * Runs the block on a background thread, in a coroutine that ends with the owner's lifecycle.
     */
    fun launch(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job =
        owner.launchInBackground(block)

    fun launchInBackground(owner: LifecycleOwner, background: suspend CoroutineScope.() -> Unit): Job =
        owner.launchInBackground(background)

    /**
     * Runs the block on the main thread and returns to the calling coroutine when it is done.
     */
    suspend fun withMain(block: suspend CoroutineScope.() -> Unit): Unit = com.kit.ui.base.withMain(block)

    suspend fun withUi(block: suspend CoroutineScope.() -> Unit): Unit = withMain(block)

    suspend fun runOnMain(block: suspend CoroutineScope.() -> Unit): Unit = withMain(block)

    suspend fun runOnUi(uiJob: suspend CoroutineScope.() -> Unit): Unit = withMain(uiJob)

    suspend fun runUi(block: suspend CoroutineScope.() -> Unit): Unit = withMain(block)

    suspend fun execute(block: suspend CoroutineScope.() -> Unit): Unit = withMain(block)
}
