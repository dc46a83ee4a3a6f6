package com.normevia.withu.launcher

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.kit.app.core.AppMaster
import com.kit.utils.intent.IntentBuilder
import com.kit.utils.intent.IntentManager

/**
 * Opens the app's screens (by the target names the application registers, e.g. "TARGET_SETTINGS") and other apps,
 * optionally growing the new screen out of the view that was tapped.
 */
object LauncherHelper {

    /**
     * Opens the screen registered under the target name, from the activity (the application when there is none).
     *
     * @param reveal grow the screen out of the anchor view
     */
    fun open(activity: Activity?, anchor: View?, targetName: String, reveal: Boolean) {
        val context: Context = activity ?: AppMaster.getInstance().appContext
        IntentBuilder.create()
            .setTarget(context, targetName)
            .start(context, options(anchor, reveal))
    }

    /**
     * Opens another app's launch intent in a task of its own.
     *
     * @param reveal grow the app's window out of the anchor view
     */
    fun openApp(context: Context, anchor: View?, intent: Intent, reveal: Boolean) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        IntentManager.get().start(context, intent, options(anchor, reveal))
    }

    private fun options(anchor: View?, reveal: Boolean): Bundle? {
        if (!reveal || anchor == null || anchor.width == 0 || anchor.height == 0) return null
        return ActivityOptions.makeScaleUpAnimation(anchor, 0, 0, anchor.width, anchor.height).toBundle()
    }
}
