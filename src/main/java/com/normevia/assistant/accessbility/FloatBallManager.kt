/*
 * Manages one floating ball overlay window for the whole app. The first call to show builds a
 * FloatBallView, places it at the saved position, picks ball and background colors for the current
 * theme and adds it to the window manager. Later calls to show reuse that view, apply fresh layout
 * params and make it visible again. hide only makes the ball invisible, while destroy detaches it
 * and drops the reference; both save the window position first. Each gesture on the ball goes to
 * FloatBallListener, which sends a broadcast and forwards a key name to FloatBallAccessibility.
 */
package com.normevia.assistant.accessbility

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
import com.kit.app.core.AppMaster
import com.kit.app.ui.theme.ThemeStore
import com.normevia.assistant.accessbility.floatball.FloatBallAccessibility
import com.normevia.assistant.accessbility.floatball.FloatBallView
import com.normevia.assistant.app.AppConfig
import com.normevia.assistant.app.PopooSettings
import com.normevia.assistant.app.settings.AppSettings
import core.kit.broadcast.BroadcastUtils
import lib.kit.util.DeviceUtils
import lib.kit.utils.DensityUtils
import lib.kit.utils.DrawableUtils
import lib.kit.utils.ResUtils
import lib.kit.utils.ScreenUtils
import com.kit.app.theme.ThemeUtils
import lib.kit.utils.ToastUtils
import lib.widget.core.R
import app.assistant.state.VoiceState

object FloatBallManager {

    /**
     * Non-null only after show built the view and addView did not throw; a failed add and destroy
     * both reset it to null, so the next show starts from scratch.
     */
    private var floatBallView: FloatBallView? = null
    private var floatBallListener: FloatBallView.Callback? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var windowManager: WindowManager? = null

    /**
     * Each gesture sends a broadcast with its own action string, then passes the matching key name
     * to FloatBallAccessibility.applyKeyActionWithoutService.
     */
    private class FloatBallListener : FloatBallView.Callback {
        override fun onLongPress() {
            val event = BroadcastUtils.obtain()
            event.setAction("com.example.floatball.onlongclick")
            event.send()
            FloatBallAccessibility.applyKeyActionWithoutService("longClick")
        }

        override fun onSwipeUp() {
            val event = BroadcastUtils.obtain()
            event.setAction("com.example.floatball.onup")
            event.send()
            FloatBallAccessibility.applyKeyActionWithoutService("up")
        }

        override fun onSwipeDown() {
            val event = BroadcastUtils.obtain()
            event.setAction("com.example.floatball.ondown")
            event.send()
            FloatBallAccessibility.applyKeyActionWithoutService("down")
        }

        override fun onSwipeLeft() {
            val event = BroadcastUtils.obtain()
            event.setAction("com.example.floatball.onleft")
            event.send()
            FloatBallAccessibility.applyKeyActionWithoutService("left")
        }

        override fun onSwipeRight() {
            val event = BroadcastUtils.obtain()
            event.setAction("com.example.floatball.onright")
            event.send()
            FloatBallAccessibility.applyKeyActionWithoutService("right")
        }

        override fun onBallClick() {
            val event = BroadcastUtils.obtain()
            event.setAction("com.example.floatball.onclick")
            event.send()
            FloatBallAccessibility.applyKeyActionWithoutService("click")
        }
    }

    /**
     * Builds a new listener on every call and keeps it in floatBallListener, so each show attaches
     * a fresh instance.
     */
    private fun createListener(context: Context): FloatBallView.Callback {
        floatBallListener = FloatBallListener()
        return floatBallListener!!
    }

    /**
     * Caches the manager from the application context on the first call; later calls return that
     * cached instance whatever context they are given.
     */
    private fun getWindowManager(context: Context): WindowManager? {
        if (windowManager == null) {
            windowManager =
                context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        return windowManager
    }

    /**
     * Requires floatBallView to be non-null, because the last step pushes these params into the
     * view; show calls it only once the view exists.
     */
    private fun initLayoutParams() {
        layoutParams = WindowManager.LayoutParams()

        // common config
        layoutParams!!.flags = FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCH_MODAL or
                FLAG_LAYOUT_IN_SCREEN
        layoutParams!!.height = DensityUtils.dp2px(50)
        layoutParams!!.width = DensityUtils.dp2px(50)
        layoutParams!!.gravity = Gravity.START or Gravity.TOP
        layoutParams!!.format = PixelFormat.TRANSPARENT
        // Debug builds always use the application overlay type; other builds use TYPE_PHONE only
        // when DeviceUtils.isLegacyOverlay is true.
        layoutParams!!.type = if (AppConfig.debug) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            if (DeviceUtils.isLegacyOverlay) {
                WindowManager.LayoutParams.TYPE_PHONE
            } else {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            }
        }
        layoutParams!!.dimAmount = 0.0f

        // position
        val lastPosition = AppSettings.getFloatBallPosition()
        // The saved array is read as x at index 0 and y at index 1, the same order that hide and
        // destroy write it in.
        layoutParams!!.x = lastPosition[0]!!
        layoutParams!!.y = lastPosition[1]!!

        // update layout.
        floatBallView!!.setWindowParams(layoutParams!!)
    }

    fun show(context: Context) {
        val wm = getWindowManager(AppMaster.getInstance().appContext)
        ScreenUtils.initWidth(context)
        ScreenUtils.initHeight(context)
        // The view is already in the window, so this branch skips addView and only resets state,
        // listener and params before showing it again.
        if (floatBallView != null) {
            // set layout params again before reshowing
            initLayoutParams()
            floatBallView?.let {
                it.setAnimationEnabled(PopooSettings.getInstance().isResourceConfigEnabled &&
                        PopooSettings.getInstance().isPopooBreathEnabled)
                it.setStatus(VoiceState.NORMAL)
                it.setListener(createListener(AppMaster.getInstance().appContext))
                it.setLayoutParams(layoutParams)
                it.visibility = View.VISIBLE
            }
            return
        }

        floatBallView = FloatBallView(AppMaster.getInstance().appContext)
        floatBallView?.let {
            it.setAnimationEnabled(PopooSettings.getInstance().isResourceConfigEnabled &&
                    PopooSettings.getInstance().isPopooBreathEnabled)
            initLayoutParams()
            it.setStatus(VoiceState.NORMAL)

            // select color adapt dark mode.
            if (ThemeUtils.isDark(ThemeStore.getTheme())) {
                it.setBallColor(ResUtils.getColor(R.color.black))
                it.setBackgroundImage(
                    DrawableUtils.tintDrawable(R.drawable.bg_black_circle, ResUtils.getColor(R.color.white)))
            } else {
                it.setBallColor(ResUtils.getColor(R.color.white))
                it.setBackgroundImage(
                    DrawableUtils.tintDrawable(R.drawable.bg_black_circle, ResUtils.getColor(R.color.black)))
            }
            it.setListener(createListener(AppMaster.getInstance().appContext))
            // addView can throw, for example without overlay permission; the catch shows a toast
            // and clears the view so a later show tries again.
            try {
                //add ball.
                wm?.addView(it, layoutParams)
                it.setStatus(VoiceState.NORMAL)
            } catch (e: Exception) {
                ToastUtils.show(R.string.overlays_window_permission_desc)
                floatBallView = null
            }
        }
    }

    fun hide() {
        floatBallView?.let {
            // The position is stored only when both coordinates are non-zero, so a ball at x=0,
            // y=120 leaves the previously saved position in place.
            if (it.windowX != 0 && it.windowY != 0) {
                AppSettings.setFloatBallPosition(arrayOf(it.windowX, it.windowY))
            }
            // INVISIBLE keeps the view attached with its listener still set, so show can bring it
            // back without adding it again.
            it.visibility = View.INVISIBLE
        }
    }

    fun destroy(context: Context) {
        floatBallView?.let {
            if (it.windowX != 0 && it.windowY != 0) {
                AppSettings.setFloatBallPosition(arrayOf(it.windowX, it.windowY))
            }
            // The listener is cleared and the status set to NONE before removal, so gestures stop
            // reaching FloatBallListener.
            it.setListener(null)
            it.setStatus(VoiceState.NONE)
            val wm = getWindowManager(context)
            // removeView is called only for an attached view, but the reference is dropped in
            // either case.
            if (it.isAttachedToWindow && wm != null) {
                wm.removeView(floatBallView)
            }
            floatBallView = null
        }
    }
}
