/*
 * Waits for the first layout of the given view, asks for external storage permissions, and then
 * puts a new PopooAppFragment into R.id.replace. The fragment is built with launcher and
 * cards-flow children and the activity's captured intent extras.
 */
package com.normevia.popoo.popoo

import android.Manifest
import android.view.View
import android.view.ViewTreeObserver
import com.kit.permission.PermissionUtils
import com.normevia.popoo.R
import core.app.data.resource.launcher.LauncherMain
import base.core.util.ResourceUtils

class PopooLayoutPermissionListener(
    private val view: View,
    private val activity: PopooActivity
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first so later layout passes do not repeat the request.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)

        PermissionUtils.request(
            activity,
            ResourceUtils.getString(R.string.keep_same_with_wallpaper_need_permission),
            object : PermissionUtils.PermissionCallback {
                override fun onResult(permissions: Array<String>, granted: Boolean) {
                    // The fragment is added whether or not permission was granted; only a
                    // destroyed or finishing activity skips it.
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        val transaction = activity.supportFragmentManager.beginTransaction()
                        val fragment = PopooAppFragment.newInstance(LauncherMain.newInstance(),
                                                                    PopooCardsFlowFragment.newInstance())
                        // Null when the launch intent carried no extras.
                        fragment.arguments = activity.intentExtras

                        transaction.replace(R.id.replace, fragment)
                        // Allowing state loss lets the commit go through even if the permission
                        // result arrives after the state was saved.
                        transaction.commitAllowingStateLoss()
                    }
                }
            },
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
