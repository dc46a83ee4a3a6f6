/*
 * Holds app-wide settings in a named shared-preferences store, plus a voice state kept only in
 * memory. Navigation-mode lookups fall back to a default chosen by type. The floating ball
 * position is read as an "x,y" string; when it is absent or malformed, a default derived from the
 * screen size is used instead. The setter writes the same format, so the getter and setter must
 * stay in step.
 */
package com.normevia.assistant.app.settings

import app.assistant.state.VoiceState
import base.kit.prefs.SharedPrefs
import lib.kit.utils.DensityUtils
import lib.kit.utils.ScreenUtils
import com.kit.app.ActivityManager
import com.kit.app.core.AppMaster

object AppSettings {

    private val prefs: SharedPrefs = SharedPrefs(AppMaster.getInstance().getContext(), "popoo_config")

    /**
     * Not persisted, so it starts as NORMAL each time the process starts; IdeaPresenter reads it
     * to decide whether a tap starts or stops recognition.
     */
    var voiceState: VoiceState = VoiceState.NORMAL

    fun getNavigationMode(type: String): Int {
        // The default is matched ignoring case, but the preference key is the type exactly as
        // passed, so "Back" and "back" are read from different keys and share the default 1.
        val defaultValue = when {
            "back".equals(type, true) -> 1
            "recents".equals(type, true) -> 3
            "home".equals(type, true) -> 2
            else -> 0
        }
        return prefs.getInt(type, defaultValue)
    }


    fun getFloatBallPosition(): Array<Int> {
        val mContext = ActivityManager.getInstance().getCurrentActivity()

        val width = ScreenUtils.getScreenWidth(mContext)
        val height = ScreenUtils.getScreenHeight(mContext)

        // Default: centered horizontally near the bottom of the screen
        var xValue = width / 2 - DensityUtils.dp2px(50) / 2
        // At a density where 50dp is 100px, with a 2000px screen and a 100px navigation bar, y =
        // 2000 - 100 - 100 - 50 = 1750.
        var yValue = height - DensityUtils.dp2px(50) - ScreenUtils.getNavigationBarHeight(AppMaster.getInstance().getContext()) - DensityUtils.dp2px(25)

        // Stored as "x,y"; the default is kept when it is missing or invalid
        val position: Array<String>? = prefs.getString("floatBallViewPosition")
            ?.split(",".toRegex())
            ?.dropLastWhile { it.isEmpty() }
            ?.toTypedArray()
        // Trailing empty pieces are dropped, so "120,300," still parses; "1,2,3" has three parts
        // and keeps the default, as does "120,-5", since both coordinates are replaced together or
        // not at all.
        position?.let { positions ->
            if (positions.size == 2) {
                var xError = false
                var yError = false
                var x = -1
                var y = -1
                try {
                    x = positions[0].toInt()
                } catch (e: Exception) {
                    xError = true
                }
                try {
                    y = positions[1].toInt()
                } catch (e: Exception) {
                    yError = true
                }
                if (!xError && !yError && x >= 0 && y >= 0) {
                    xValue = x
                    yValue = y
                }
            }
        }

        return arrayOf(xValue, yValue)
    }

    /**
     * Needs at least two elements; any beyond the second are not stored.
     */
    fun setFloatBallPosition(position: Array<Int>) {
        val value = "${position[0]},${position[1]}"
        prefs.putString("floatBallViewPosition", value)
    }

}
