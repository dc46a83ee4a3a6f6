package com.kit.ui.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
 * Coroutines for screens: work started from an activity or fragment runs in its lifecycle scope (cancelled when
 * it is destroyed), on a background thread or on the main thread, and suspend switches move a block to the main
 * thread (for views) or to a background thread (for files, databases, the network). The many names below are the
 * ones the app's callers use; each is one of the four jobs.
 */

/** The main thread: at once when already there. */
private val mainDispatcher: CoroutineDispatcher
    get() = Dispatchers.Main.immediate

/** Background threads for blocking work. */
private val backgroundDispatcher: CoroutineDispatcher
    get() = Dispatchers.IO

private fun LifecycleOwner.launchOn(dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch(dispatcher, block = block)

/**
 * Runs the block on a background thread, in a coroutine that ends with the owner's lifecycle.
 */
fun LifecycleOwner.launchInBackground(background: suspend CoroutineScope.() -> Unit): Job =
    launchOn(backgroundDispatcher, background)

fun LifecycleOwner.launch(block: suspend CoroutineScope.() -> Unit): Job = launchInBackground(block)

fun LifecycleOwner.launchTask(block: suspend CoroutineScope.() -> Unit): Job = launchInBackground(block)

fun LifecycleOwner.launchIo(block: suspend CoroutineScope.() -> Unit): Job = launchInBackground(block)

fun LifecycleOwner.launchJob(block: suspend CoroutineScope.() -> Unit): Job = launchInBackground(block)

fun LifecycleOwner.launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = launchInBackground(block)

/**
 * Runs the block on the main thread, in a coroutine that ends with the owner's lifecycle.
 */
fun LifecycleOwner.launchMain(block: suspend CoroutineScope.() -> Unit): Job = launchOn(mainDispatcher, block)

fun LifecycleOwner.uiScope(block: suspend CoroutineScope.() -> Unit): Job = launchMain(block)

/**
 * Runs the block on the main thread and returns to the calling coroutine when it is done.
 */
suspend fun withMain(block: suspend CoroutineScope.() -> Unit): Unit = withContext(mainDispatcher, block)

suspend fun withUI(block: suspend CoroutineScope.() -> Unit): Unit = withMain(block)

suspend fun withUi(block: suspend CoroutineScope.() -> Unit): Unit = withMain(block)

suspend fun withOnUI(block: suspend CoroutineScope.() -> Unit): Unit = withMain(block)

suspend fun withUiContext(block: suspend CoroutineScope.() -> Unit): Unit = withMain(block)

suspend fun withMainContext(block: suspend CoroutineScope.() -> Unit): Unit = withMain(block)

suspend fun withDispatcher(block: suspend CoroutineScope.() -> Unit): Unit = withMain(block)

suspend fun setViewTask(block: suspend CoroutineScope.() -> Unit): Unit = withMain(block)

suspend fun runCoroutine(block: suspend CoroutineScope.() -> Unit): Unit = withMain(block)

/**
 * Runs the block on a background thread and returns to the calling coroutine when it is done.
 */
suspend fun withBackground(block: suspend CoroutineScope.() -> Unit): Unit = withContext(backgroundDispatcher, block)

suspend fun withIO(block: suspend CoroutineScope.() -> Unit): Unit = withBackground(block)

suspend fun uiSuspendScope(block: suspend CoroutineScope.() -> Unit): Unit = withBackground(block)
