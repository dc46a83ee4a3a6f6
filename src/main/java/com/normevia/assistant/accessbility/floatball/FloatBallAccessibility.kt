/*
 * Turns a configured key into one device action: it reads the key's stored action code from
 * settings, clamps it, and dispatches it. Codes 1 to 10 run accessibility global actions (back,
 * home, recents, notifications and similar) inside GlobalScope coroutines. Each of those
 * coroutines first checks whether PopooAccessibilityService is enabled, showing a dialog on the
 * main thread if it is not, then acts through the given service when it is non-null. Codes 11 to
 * 13 open the main screen, optionally with an extra for the voice state or the panel state.
 */
package com.normevia.assistant.accessbility.floatball

import android.accessibilityservice.AccessibilityService
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.kit.app.core.AppMaster
import com.kit.ui.base.CoroutineUtils
import com.kit.utils.intent.IntentBuilder
import com.normevia.assistant.accessbility.PopooAccessibilityService
import com.normevia.assistant.app.PopooSettings
import com.normevia.withu.dialog.AccessibilityDialog
import lib.assistant.core.R
import app.assistant.state.VoiceState
import lib.base.utils.AccessibilityUtils
import lib.kit.utils.ResUtils
import lib.base.utils.SdkVersion
import lib.kit.utils.ToastUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object FloatBallAccessibility {

    @JvmStatic
    fun applyKeyAction(service: AccessibilityService?, key: String) {
        // The string array is used only for its length, so a code outside 0 until its size falls
        // back to 0. With 14 entries, a stored 14 or -1 becomes 0, and 0 matches no branch in
        // dispatchRollAction, so nothing happens.
        val actionCode: Int = PopooSettings.getInstance().getAccessibilityActionCode(key)
        val actions: Array<String> = ResUtils.getStringArray(R.array.settings_accessibility)
        val action: Int = if (actionCode < 0 || actionCode >= actions.size) 0 else actionCode
        dispatchRollAction(service, action)
    }

    @JvmStatic
    fun applyKeyActionWithoutService(key: String) {
        // With no service, codes 1 to 10 only run the enabled check, which may show the dialog,
        // and perform no global action; codes 11 to 13 still open the main screen.
        applyKeyAction(null, key)
    }

    private fun dispatchRollAction(service: AccessibilityService?, action: Int) {
        // Codes 1 to 10 launch in GlobalScope, so this returns before the action runs; codes 11 to
        // 13 start the activity directly on the calling thread.
        when (action) {
            1 -> GlobalScope.launch {
                checkAccessibilityEnabled()
                service?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK)
            }

            2 -> GlobalScope.launch {
                checkAccessibilityEnabled()
                service?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME)
            }

            3 -> GlobalScope.launch {
                checkAccessibilityEnabled()
                service?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS)
            }

            4 -> GlobalScope.launch {
                checkAccessibilityEnabled()
                service?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS)
            }

            5 -> GlobalScope.launch {
                checkAccessibilityEnabled()
                service?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS)
            }

            6 -> GlobalScope.launch {
                checkAccessibilityEnabled()
                service?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG)
            }

            // On devices below the required SDK level, codes 7 to 9 show a toast instead of
            // launching anything.
            7 -> if (SdkVersion.isAtLeastN) {
                GlobalScope.launch {
                    checkAccessibilityEnabled()
                    service?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN)
                }
            } else {
                ToastUtils.show(R.string.api_level_too_low)
            }

            // Codes 8 and 9 (lock screen, screenshot) are limited to Android P and later.
            8 -> if (SdkVersion.isAtLeastP) {
                GlobalScope.launch {
                    checkAccessibilityEnabled()
                    service?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)
                }
            } else {
                ToastUtils.show(R.string.api_level_too_low)
            }

            9 -> if (SdkVersion.isAtLeastP) {
                GlobalScope.launch {
                    checkAccessibilityEnabled()
                    service?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT)
                }
            } else {
                ToastUtils.show(R.string.api_level_too_low)
            }

            10 -> GlobalScope.launch {
                checkAccessibilityEnabled()
                service?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS)
                // Recents is pressed twice, 100 ms apart; delay suspends the coroutine rather than
                // blocking a thread.
                delay(100)
                service?.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS)
            }

            11 -> openMainTarget()
            12 -> openMainWithListening()
            13 -> openMainWithPanel()
        }
    }

    /**
     * The three launchers each build an intent for the TARGET_MAIN target with the AppMaster
     * context and differ only in the extra they attach.
     */
    private fun openMainTarget() {
        val intentHelper = IntentBuilder.create()
        intentHelper.setTarget(AppMaster.getInstance().context, "TARGET_MAIN")
        intentHelper.start(AppMaster.getInstance().context)
    }

    private fun openMainWithPanel() {
        val intentHelper = IntentBuilder.create()
        intentHelper.setTarget(AppMaster.getInstance().context, "TARGET_MAIN")
        // PanelState carries a BottomSheetBehavior state constant, here the expanded state.
        intentHelper.putExtra("PanelState", BottomSheetBehavior.STATE_EXPANDED)
        intentHelper.start(AppMaster.getInstance().context)
    }

    private fun openMainWithListening() {
        val intentHelper = IntentBuilder.create()
        intentHelper.setTarget(AppMaster.getInstance().context, "TARGET_MAIN")
        // PopooStatus carries the enum's name as a String, not the enum value itself.
        intentHelper.putExtra("PopooStatus", VoiceState.LISTENING.name)
        intentHelper.start(AppMaster.getInstance().context)
    }

    // Asks the user to enable the accessibility service when it is not enabled yet.
    private suspend fun checkAccessibilityEnabled(): Boolean {
        // The service is identified by a "package/class" string built from the app's package name
        // and the service class's fully qualified name.
        val result: Boolean = AccessibilityUtils.isServiceEnabled(
            AppMaster.getInstance().context,
            "%s/%s".format(
                AppMaster.getInstance().packageName,
                PopooAccessibilityService::class.java.name
            )
        )
        if (!result) {
            // runOnMain is needed because this runs inside a GlobalScope coroutine on a background
            // dispatcher, not on the UI thread.
            CoroutineUtils.runOnMain {
                AccessibilityDialog.show(
                    AppMaster.getInstance().context,
                    PopooAccessibilityService::class.java
                ) { }
            }
        }
        // The result reflects the state read before any dialog was shown, so the user enabling the
        // service from the dialog does not change it.
        return result
    }
}
