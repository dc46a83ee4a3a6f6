/*
 * Floating ball overlay view that turns touches on its background image into tap, long-press, drag
 * and four-direction swipe events for a Callback. ACTION_DOWN swaps the small ball for a larger
 * one and schedules a long-press check. Later moves either drag the overlay window through
 * WindowManager, after a long press, or go to handleTouchMove, which records a swipe direction in
 * state and shifts the big ball. ACTION_UP reports a tap or, through handleRelease, the swipe,
 * then resets state. Holding a downward swipe for HIDE_DELAY opens the assistant, and setStatus
 * hides the small ball and runs or stops its animator by VoiceState.
 */
package com.normevia.assistant.accessbility.floatball

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.AudioAttributes
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import com.kit.app.theme.color.ThemeColors
import com.normevia.assistant.accessbility.FloatBallManager

import lib.common.drawable.DrawableBuilder
import lib.kit.utils.DensityUtils
import lib.kit.utils.ScreenUtils
import lib.feature.ball.R
import app.assistant.state.VoiceState
import lib.feature.ui.widget.anim.util.AnimatorUtils

class FloatBallView : LinearLayout {
    /**
     * Receives the gestures recognised by the touch listener, called on the thread that delivers
     * the touch events; a drag that follows a long press reports only onLongPress.
     */
    interface Callback {
        /**
         * 点击
         */
        fun onBallClick()

        /**
         * 长按
         */
        fun onLongPress()

        /**
         * Fired on release when the last direction recorded was upward, meaning the finger moved
         * toward the top of the screen.
         */
        fun onSwipeUp()

        /**
         * Fired on release after a downward move, unless the hold already opened the assistant and
         * moved state to STATE_DOCKED.
         */
        fun onSwipeDown()

        /**
         * 向左滑动
         */
        fun onSwipeLeft()

        /**
         * 向右滑动
         */
        fun onSwipeRight()
    }

    /**
     * Both constructors run initViews, which inflates the layout and installs the touch listener.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    /**
     * Only gates animator creation and restart in setStatus; it does not start an animation by
     * itself.
     */
    private var animationEnabled: Boolean = false
    private var ballImage: ImageView? = null
    private var vibrator: Vibrator? = null

    // 震动时长
    private val vibratePattern = longArrayOf(0, 100)

    /**
     * 悬浮窗x坐标
     */
    var windowX = 0
        /**
         * Updated only while dragging, to the same values written into windowParams.
         */
        private set

    /**
     * 悬浮窗y坐标
     */
    var windowY = 0
        private set

    /**
     * 用户触摸时的X坐标
     */
    private var downX = 0f

    /**
     * 用户触摸时的Y坐标
     */
    private var downY = 0f

    /**
     * 用户触摸时的时间
     */
    private var downTime: Long = 0

    /**
     * 移动超过该长度视为滑动，未超过视为点击事件
     */
    private var touchSlop = 0f

    /**
     * 开始长按的标记
     */
    private var longPressPending = false

    /**
     * 拖动的标记
     */
    private var dragging = false

    /**
     * The touch target for every gesture, since the listener is installed on this view only.
     */
    private var backgroundImage: ImageView? = null
    /**
     * Shown only while a finger is down; it is moved SNAP_OFFSET pixels away from ballX/ballY to
     * show the swipe direction.
     */
    private var bigBall: ImageView? = null


    /**
     * 状态栏高度
     */
    private var statusBarHeight = 0
    /**
     * 25 dp in pixels, subtracted from the raw touch point so the window's origin lands that far
     * up and left of the finger; the Y offset also adds the status bar height.
     */
    private var touchOffsetX = 0
    private var touchOffsetY = 0
    private var callback: Callback? = null

    private var windowManager: WindowManager? = null
    /**
     * Must be set through setWindowParams before a drag can move the window; while null, drag
     * moves return false.
     */
    private var windowParams: WindowManager.LayoutParams? = null
    /**
     * Holds one of the STATE_ constants and is reset to STATE_NORMAL on every ACTION_UP or
     * ACTION_CANCEL.
     */
    private var state = STATE_NORMAL

    /**
     * 无事件时的坐标
     */
    private var ballX = 0f
    private var ballY = 0f

    /**
     * When false, swipe moves are ignored, drags do not move the window, and the big ball is not
     * snapped back on release.
     */
    private var touchEnabled = true

    /**
     * 设置是否启用触摸功能
     *
     * @param enabled ：true为启用触摸，false为禁用触摸
     */
    fun setTouchEnabled(enabled: Boolean) {
        // Takes effect from the next touch event and does not reset a gesture that is already
        // under way.
        touchEnabled = enabled
    }

    fun setBackgroundImage(bg: Drawable) {
        backgroundImage?.setBackground(bg)
    }

    fun setBigBallImage(drawable: Drawable) {
        bigBall?.setImageDrawable(drawable)
    }

    /**
     * Disabling cancels and drops the animator, while enabling creates none until the next
     * setStatus call; in both cases the ball's alpha is reset to fully opaque.
     */
    fun setAnimationEnabled(enabled: Boolean) {
        animationEnabled = enabled
        if (!enabled) {
            if (animator != null) {
                animator!!.cancel()
                animator = null
            }
        }
        // 球变亮
        ballImage?.setAlpha(1.0f)
    }

    /**
     * The given colour only sets the ring; the fill stays the theme primary colour, and the ring
     * width comes from a dimension resource rather than the 2 dp used in initViews.
     */
    fun setBallColor(color: Int) {
        if (ballImage != null) {
            val bg = DrawableBuilder.create().apply {
                solidColor(ThemeColors.primaryColor())
                shape(GradientDrawable.OVAL)
                strokeWidthRes(R.dimen.float_ball_circle_stoke_width)
                strokeColor(color)
            }.build()
            ballImage!!.setImageDrawable(bg)
        }
    }

    fun setListener(callback: Callback?) {
        this.callback = callback
    }


    fun setWindowParams(params: WindowManager.LayoutParams) {
        windowParams = params
    }

    /**
     * Also read by the touch listener, which ignores moves and keeps the small ball hidden during
     * LISTENING and THINKING.
     */
    private var status: VoiceState = VoiceState.NORMAL

    private var animator: ObjectAnimator? = null
    /**
     * This branch does not start a newly created animator; only a later call that finds an
     * existing, idle one starts it.
     */
    fun setStatus(popooStatus: VoiceState) {
        status = popooStatus
        when (popooStatus) {
            VoiceState.NORMAL, VoiceState.EDITING, VoiceState.SPEAKING -> {
                ballImage?.setVisibility(VISIBLE)
                if (animationEnabled) {
                    if (animator == null) {
                        animator = AnimatorUtils.createAnimator(ballImage)
                    } else {
                        if (!animator!!.isRunning && !animator!!.isStarted) {
                            animator!!.start()
                        }
                    }
                }
            }

            // The animator is kept here, so returning to an active state can restart it rather
            // than create a new one.
            VoiceState.LISTENING, VoiceState.THINKING -> ballImage?.setVisibility(INVISIBLE)
            else -> {
                ballImage?.setVisibility(INVISIBLE)
                animator?.let {
                    it.cancel()
                    animator = null
                }
            }
        }
    }

    /**
     * 处理触摸移动事件
     *
     * @param event 触摸事件
     */
    private fun handleTouchMove(event: MotionEvent) {
        if (!touchEnabled) {
            return
        }
        val dx = event.x - downX
        val dy = event.y - downY

        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
            // 移动距离未超过系统定义的阈值，忽略此次事件
            return
        }

        if (Math.abs(dx) > Math.abs(dy)) {
            // 水平滑动
            if (dx > 0) {
                if (state == STATE_RIGHT) {
                    return
                }
                state = STATE_RIGHT
                bigBall!!.x = ballX + SNAP_OFFSET

                // 右边松开后，回调
            } else {
                if (state == STATE_LEFT) {
                    return
                }
                state = STATE_LEFT
                bigBall!!.x = ballX - SNAP_OFFSET

                // 左边松开后，回调
            }
            bigBall!!.y = ballY
        } else {
            // 竖直滑动
            if (dy > 0) {
                // Positive dy means the finger moved toward the bottom of the screen. That sets
                // STATE_DOWN, which handleRelease reports as onSwipeDown. STATE_DOCKED is also
                // checked so that a gesture that already opened the assistant is not re-armed.
                if (state == STATE_DOWN || state == STATE_DOCKED) {
                    return
                }
                state = STATE_DOWN
                bigBall!!.setX(ballX)
                bigBall!!.setY(ballY + SNAP_OFFSET)

                // 保持该方向且手指未松开达到时长后，打开助手
                postDelayed({
                    if (state == STATE_DOWN) {
                        if (longPressPending) {
                            openAssistant()
                            state = STATE_DOCKED
                        }
                    }
                }, HIDE_DELAY)
            } else {
                if (state == STATE_UP) {
                    return
                }
                state = STATE_UP
                bigBall!!.setX(ballX)
                bigBall!!.setY(ballY - SNAP_OFFSET)
            }
        }
    }

    /**
     * 松开回调，滑动手势
     */
    private fun handleRelease() {
        when (state) {
            STATE_LEFT -> {
                if (null != callback) {
                    callback!!.onSwipeLeft()
                }
            }

            STATE_RIGHT -> {
                if (null != callback) {
                    callback!!.onSwipeRight()
                }
            }

            STATE_UP -> {
                if (null != callback) {
                    callback!!.onSwipeUp()
                }
            }

            STATE_DOWN -> {
                if (null != callback) {
                    callback!!.onSwipeDown()
                }
            }
        }
        if (touchEnabled) {
            bigBall!!.setX(ballX)
            bigBall!!.setY(ballY)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        vibrator = context.applicationContext
            .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        windowManager = context.applicationContext
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        inflate(getContext(), R.layout.layout_ball, this)
        ballImage = findViewById<ImageView>(R.id.img_ball)
        if (ballImage != null) {
            val bg = DrawableBuilder.create().apply {
                solidColor(ThemeColors.primaryColor())
                shape(GradientDrawable.OVAL)
                strokeWidth(DensityUtils.dpToPx(2))
                strokeColor(Color.WHITE)
            }.build()
            ballImage!!.setImageDrawable(bg)
        }
        bigBall = findViewById<ImageView>(R.id.img_big_ball)
        backgroundImage = findViewById<ImageView>(R.id.img_bg)

        val viewConfig = ViewConfiguration.get(context)
        touchSlop = viewConfig.scaledTouchSlop.toFloat()
        state = STATE_NORMAL
        statusBarHeight = ScreenUtils.getStatusBarHeight(context)
        touchOffsetX = DensityUtils.dpFloatToPx(25f)
        touchOffsetY = touchOffsetX + statusBarHeight
        // Posted so the big ball's resting position is read after layout; read at once, getX and
        // getY would still be the unlaid values.
        bigBall!!.post(Runnable {
            if (touchEnabled) {
                ballX = bigBall!!.getX()
                ballY = bigBall!!.getY()
            }
        })
        // Consumes every event except the two early false returns in ACTION_MOVE.
        backgroundImage!!.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Cleared on release, which turns both pending delayed checks into no-ops.
                    longPressPending = true
                    downTime = System.currentTimeMillis()
                    downX = event.x
                    downY = event.y
                    ballImage!!.setVisibility(INVISIBLE)
                    bigBall!!.setVisibility(VISIBLE)
                    // 如果在延迟时间后依然没有移动超过阈值，并且保持按下动作，则认为是长按
                    postDelayed({
                        if (checkLongPress()) {
                            dragging = true
                            vibrate()
                            if (null != callback) {
                                callback!!.onLongPress()
                            }
                        }
                    }, LONG_PRESS_TIME)
                }

                MotionEvent.ACTION_MOVE -> {
                    // While listening or thinking, moves neither drag nor swipe.
                    if (listOf(VoiceState.LISTENING,VoiceState.THINKING).contains(status)) {
                        return@setOnTouchListener false
                    }
                    // Before a long press, moves inside the slop are swallowed. After one, only
                    // STATE_NORMAL or STATE_DRAGGING move the window, and STATE_DRAGGING keeps later
                    // moves on this path.
                    if (!dragging && isWithinSlop(event)) {
                        // 移动未超过阈值，暂时忽略
                        return@setOnTouchListener true
                    } else if (dragging && (state == STATE_NORMAL || state == STATE_DRAGGING)) {
                        if (windowParams == null) {
                            return@setOnTouchListener false
                        }
                        if (touchEnabled) {
                            // 拖动事件
                            windowX = (event.rawX - touchOffsetX).toInt()
                            windowY = (event.rawY - touchOffsetY).toInt()
                            windowParams!!.x = windowX
                            windowParams!!.y = windowY
                            windowManager?.updateViewLayout(this@FloatBallView, windowParams)
                            // Re-read after the window moves so a later snap-back returns to the
                            // big ball's current position.
                            ballX = bigBall!!.x
                            ballY = bigBall!!.y
                            state = STATE_DRAGGING
                        }
                        return@setOnTouchListener true
                    }
                    handleTouchMove(event)
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Runs for cancel as well as up, so a cancelled touch can still report a tap
                    // or swipe.
                    longPressPending = false
                    // A drag ends without any tap or swipe callback.
                    if (dragging) {
                        dragging = false
                    } else {
                        // The slop is doubled here. With a 24 px slop, a release counts as a tap
                        // under 48 px on each axis and under CLICK_TIME (200 ms), unless a move
                        // already set a swipe direction. A non-tap release with state
                        // STATE_NORMAL calls no callback.
                        if (state == STATE_NORMAL && isTap(event)) {
                            // 处理点击事件
                            if (null != callback) {
                                callback!!.onBallClick()
                            }
                        } else { // 处理滑动决策
                            handleRelease()
                        }
                    }
                    // Keeps the small ball hidden while setStatus has it hidden for listening or
                    // thinking.
                    if (!listOf(VoiceState.LISTENING,VoiceState.THINKING).contains(status)) {
                        ballImage!!.setVisibility(VISIBLE)
                    }

                    bigBall!!.setVisibility(INVISIBLE)
                    state = STATE_NORMAL
                }

                else -> {}
            }
            true
        }

    }

    /**
     * Measures time with wall-clock milliseconds from ACTION_DOWN.
     */
    private fun isTap(event: MotionEvent): Boolean {
        val dx = Math.abs(event.x - downX)
        val dy = Math.abs(event.y - downY)
        val time = System.currentTimeMillis() - downTime
        return dx < 2 * touchSlop && dy < 2 * touchSlop && time < CLICK_TIME
    }

    /**
     * The elapsed-time test makes a check posted by an earlier press fail once a newer press has
     * reset downTime, because less than LONG_PRESS_TIME will have passed.
     */
    private fun checkLongPress(): Boolean {
        val time = System.currentTimeMillis()
        return (longPressPending && state == STATE_NORMAL && (time - downTime) >= LONG_PRESS_TIME)
    }

    /**
     * Uses strict comparisons, so a move of exactly touchSlop on either axis counts as outside the
     * slop.
     */
    private fun isWithinSlop(event: MotionEvent): Boolean {
        return (Math.abs(event.x - downX) < touchSlop && Math.abs(event.y - downY) < touchSlop)
    }

    /**
     * Vibrates, then calls FloatBallManager.destroy with this view's context.
     */
    private fun openAssistant() {
        vibrate() // 震动反馈
        FloatBallManager.destroy(this.context)
    }

    /**
     * 开始震动
     */
    private fun vibrate() {
        // 判断Android版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 使用新版本震动方法
            vibrator?.vibrate(
                VibrationEffect.createOneShot(100, 100),
                null as AudioAttributes?
            )
        } else {
            // 使用旧版本震动方法
            vibrator?.vibrate(vibratePattern, -1)
        }
    }

    /**
     * Times are in milliseconds. SNAP_OFFSET is added directly to view coordinates, so it is in
     * pixels.
     */
    companion object {
        /**
         * 长按判定时间
         */
        private const val LONG_PRESS_TIME: Long = 300

        /**
         * 纵向滑动后保持按住、触发打开助手的判定时间
         */
        private const val HIDE_DELAY: Long = 1500

        /**
         * 点击判定时间
         */
        private const val CLICK_TIME: Long = 200

        /**
         * 无事件状态
         */
        private const val STATE_NORMAL = 0

        /**
         * Set by a vertical move toward the top of the screen, reported as onSwipeUp.
         */
        private const val STATE_UP = 1

        /**
         * Set by a downward move; held for HIDE_DELAY it opens the assistant instead of reporting
         * onSwipeDown.
         */
        private const val STATE_DOWN = 2

        /**
         * 左滑状态
         */
        private const val STATE_LEFT = 3

        /**
         * 右滑状态
         */
        private const val STATE_RIGHT = 4

        /**
         * 拖动状态
         */
        private const val STATE_DRAGGING = 5

        /**
         * 已触发打开助手的状态
         */
        private const val STATE_DOCKED = 6

        /**
         * 手指滑动时，大球显示的偏移量
         */
        private const val SNAP_OFFSET = 30
    }
}
