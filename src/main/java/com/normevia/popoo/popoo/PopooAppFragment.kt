/*
 * Hosts a voice-assistant panel above a bottom sheet whose content is a card-flow fragment, and
 * forwards all CardsFlowView calls to the instance passed in. The text and error setters work out
 * a collapsed panel height and pass it to setPanelHeight, which stores it as the activity's
 * peekHeight. bottomSheetListener.onSlide then sizes the panel from that peekHeight plus a
 * fraction of the screen, rounds its corners and moves the guideline. Launch arguments are read
 * into fields and applied only on the first onResume. The background comes from wallpaper loaded
 * in a coroutine.
 */
package com.normevia.popoo.popoo

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.kit.app.theme.ThemeHelper
import com.kit.ui.base.launch
import com.kit.ui.base.runCoroutine
import com.normevia.assistant.assistant.fragment.AssistantFragment
import com.normevia.popoo.R
import com.normevia.withu.app.widget.edge.EdgeTransFrameLayout
import com.normevia.withu.cardsflow.cardsflow.view.CardsFlowView
import lib.kit.image.loader.ImageLoader
import lib.kit.utils.DensityUtils
import lib.kit.utils.ScreenUtils
import common.kit.util.log.Log2
import app.assistant.state.VoiceState
import app.launcher.AppSettings
import app.launcher.WallpaperResourceHolder

/**
 * Interface delegation means CardsFlowView members not overridden here go to cardsFlowView, which
 * initViews also mounts as a child fragment.
 */
open class PopooAppFragment(val cardsFlowView: CardsFlowView) : AssistantFragment(), CardsFlowView by cardsFlowView {
    /**
     * Parsed from "PopooStatus"; LISTENING makes the first resume start listening instead of
     * restoring the sheet state.
     */
    private var panelState: VoiceState? = null
    private var status: Int? = BottomSheetBehavior.STATE_COLLAPSED
    /**
     * Cleared at the end of onResume so the launch state is applied once.
     */
    private var firstResume = true
    /**
     * Last panel height computed by onSlide: screen height times slide rate plus peekHeight.
     */
    var useHeight = 0

    /**
     * Null once the fragment is detached; every use either tolerates null or casts activity
     * directly.
     */
    private val popooActivity: PopooActivity?
        get() = activity as PopooActivity?

    override fun showError(text: CharSequence) {
        super.showError(text)
        // Same collapsed height as blank input: status bar plus 85dp.
        setPanelHeight(ScreenUtils.getStatusBarHeight(activity) + DensityUtils.dp(85))
        // The blur behind the text shows only while there is error text to cover.
        getView<View>(R.id.realtimeBlurView).visibility = if (text.isBlank()) View.GONE else View.VISIBLE
    }

    override fun onLongPress() {
        // Texts are cleared first so the panel has already shrunk when the superclass handles the
        // long press.
        clearTexts()
        super.onLongPress()
    }

    fun clearTexts() {
        setInputText("")
        setOutputText("")
    }

    /**
     * Left empty so the superclass body never runs; the guideline is placed through
     * setGuidelineTopMargin.
     */
    override fun adjustBottomGuideline() {
    }

    override fun setInputText(text: CharSequence) {
        super.setInputText(text)
        setPanelHeight(
                if (!text.isBlank()) {
                    getView<View>(R.id.realtimeBlurView).visibility = View.VISIBLE
                    // Grows with the measured user text, for example 24px status bar + 60px text +
                    // 70dp.
                    ScreenUtils.getStatusBarHeight(activity) + userSayView.measuredHeight + DensityUtils.dp(70)
                } else {
                    ScreenUtils.getStatusBarHeight(activity) + DensityUtils.dp(85)
                }
        )
    }

    override fun setOutputText(text: CharSequence) {
        super.setOutputText(text)

        if (!text.isBlank()) {
            getView<View>(R.id.realtimeBlurView).visibility = View.VISIBLE
            // With both texts present the margin rises to 100dp on top of both measured heights.
            setPanelHeight(
                    ScreenUtils.getStatusBarHeight(activity)
                            + userSayView.measuredHeight + popooSayView.measuredHeight + DensityUtils.dp(100))
        } else {
            setPanelHeight(
                    ScreenUtils.getStatusBarHeight(activity) + DensityUtils.dp(85))
            // The blur is hidden only when both output and user text are blank.
            if (userText.isBlank()) {
                getView<View>(R.id.realtimeBlurView).visibility = View.GONE
            }
        }
    }

    override fun onAttach() {
        super.onAttach()
    }

    override fun readArguments() {
        super.readArguments()
        val stateStr = arguments?.getString("PopooStatus") ?: "NORMAL"
        panelState = VoiceState.valueOf(stateStr)
        // getInt returns 0 for a missing key, so the collapsed default here applies only when there
        // are no arguments. onResume maps 0 to collapsed.
        status = arguments?.getInt("PanelState") ?: BottomSheetBehavior.STATE_COLLAPSED
    }

    override fun onResume() {
        super.onResume()
        when {
            // In this case the stored PanelState is ignored.
            panelState == VoiceState.LISTENING && firstResume -> {
                onBallClick()
            }
            firstResume -> {
                val panelState = status ?: BottomSheetBehavior.STATE_COLLAPSED
                popooActivity?.setBottomSheetState(when (panelState) {
                    // 0 (nothing stored) is treated as collapsed.
                    0 -> BottomSheetBehavior.STATE_COLLAPSED
                    else -> panelState
                })
            }
        }
        firstResume = false
        // Fires the listener set in setupWindowInsets again, so the bar heights and bottom
        // guideline refresh on each resume.
        ViewCompat.requestApplyInsets(getView<View>(R.id.layoutRoot))
    }

    fun setGuidelineTopMargin(topMargin: Int) {
        // Called from onSlide with values from 0 up to navigation bar height plus 10dp, so when
        // collapsed (rate 0) the clamp always yields 30dp.
        val params = getView<View>(R.id.popooGuideline).layoutParams as ConstraintLayout.LayoutParams
        // Never closer than 30dp to the top
        params.topMargin = if (topMargin < DensityUtils.dp(30)) DensityUtils.dp(30) else topMargin
        getView<View>(R.id.popooGuideline).requestLayout()
    }

    override fun initViews(layout: View) {
        super.initViews(layout)

        val params = getView<View>(R.id.popooGuideline).layoutParams as ConstraintLayout.LayoutParams
        // A 1px-high guideline that serves only as a position anchor.
        params.height = 1


        params.bottomMargin = DensityUtils.dp(10)

        if (activity != null) {
            // updateBackground runs only after loadWallpaper returns, so the holder checks see the
            // loaded result.
            launch {
                WallpaperResourceHolder.loadWallpaper(activity!!, 80, false)
                runCoroutine {
                    updateBackground()
                }
            }
        }

        // Tapping the intercepting view fully expands the sheet.
        getView<View>(R.id.interceptView).setOnClickListener {
            popooActivity?.setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
        }
        val ft = childFragmentManager.beginTransaction()
        // The cast requires the delegate to be a Fragment, or the transaction throws.
        ft.replace(R.id.replace, cardsFlowView as Fragment)
        ft.commit()
        // An initial slide at 0 sets the collapsed layout: panel height equals peekHeight, full
        // 20dp corner radius, card top margin equal to the status bar, guideline at 30dp.
        bottomSheetListener.onSlide((activity as PopooActivity).getView<View>(R.id.replace), 0f)

        setupWindowInsets()
    }

    override fun getLayoutId(): Int = R.layout.fragment_popoo

    private fun updateBackground() {
        val settings = AppSettings.getInstance()
        val holder = WallpaperResourceHolder

        // Without blur the plain wallpaper is preferred, otherwise the blurred one
        if (settings.blurSize == 0) {
            when {
                holder.hasWallpaperFile() ->
                    holder.showWallpaper(activity as AppCompatActivity?, getView(R.id.background))
                holder.hasWallpaperBlur() ->
                    holder.showWallpaperBlur(activity as AppCompatActivity?, getView(R.id.background))
                else -> {
                    val loader = ImageLoader.getInstance()
                    loader.placeholder(R.drawable.trans_1px)
                    loader.into(getView<ImageView>(R.id.background))

                    getView<ImageView>(R.id.background)?.setBackgroundColor(ThemeHelper.getBackgroundColor())
                }
            }
        } else {
            when {
                holder.hasWallpaperBlur() ->
                    holder.showWallpaperBlur(activity as AppCompatActivity?, getView(R.id.background))
                holder.hasWallpaperFile() ->
                    holder.showWallpaper(activity as AppCompatActivity?, getView(R.id.background))
                else -> {
                    val loader = ImageLoader.getInstance()
                    loader.placeholder(R.drawable.trans_1px)
                    loader.into(getView<ImageView>(R.id.background))

                    getView<ImageView>(R.id.background).setBackgroundColor(ThemeHelper.getBackgroundColor())
                }
            }
        }
    }

    private fun setPanelHeight(height: Int) {
        // While expanded, lay out as fully slid instead of applying the collapsed height
        if (popooActivity?.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            // The requested height is dropped here; peekHeight keeps its old value until a call
            // arrives while the sheet is not expanded.
            bottomSheetListener.onSlide((activity as PopooActivity).getView<View>(R.id.replace), 1f)
            return
        }
        val lp = getView<EdgeTransFrameLayout>(R.id.edgeTransparentView).layoutParams as ConstraintLayout.LayoutParams
        lp.height = height
        // onSlide reads this value back as the base panel height.
        popooActivity?.peekHeight = height
    }

    val bottomSheetListener = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, rate: Float) {
            val screenHeight = ScreenUtils.getScreenHeight(activity)
            val panelHeight = popooActivity?.peekHeight ?: 0
            // Example: screen 2000px, peekHeight 300px, rate 0.5 gives 1300px, a 10dp corner
            // radius and half the status bar as top margin.
            useHeight = (screenHeight * rate).toInt() + panelHeight
            val lp = getView<EdgeTransFrameLayout>(R.id.edgeTransparentView).layoutParams as ConstraintLayout.LayoutParams
            lp.height = useHeight
            getView<EdgeTransFrameLayout>(R.id.edgeTransparentView).setRadius(DensityUtils.dp(20) * (1 - rate))
            val replaceLp = getView<View>(R.id.replace).layoutParams as ConstraintLayout.LayoutParams
            // At rate 1 the cards reach the top of the screen and the corners are square.
            replaceLp.topMargin = ((1 - rate) * ScreenUtils.getStatusBarHeight(context)).toInt()
            Log2.log("SlidingUpPanelLayout.PanelSlideListener rate:" + rate + " panelHeight:" + panelHeight + " useHeight:" + useHeight)

            // Scales from 0 collapsed to navigation bar plus 10dp expanded; the 30dp minimum
            // applies below that.
            val guidelineTopMargin = (ScreenUtils.getNavigationBarHeight(activity) + DensityUtils.dp(10)) * rate
            setGuidelineTopMargin(guidelineTopMargin.toInt())
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                // Returning to collapsed resets the assistant through the superclass.
                resetState()
            }
        }
    }

    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(getView<View>(R.id.layoutRoot)) { _, insets ->

            val navigationHeight = insets.systemWindowInsetBottom
            ScreenUtils.setNavigationBarHeight(navigationHeight)
            ScreenUtils.setStatusBarHeight(insets.systemWindowInsetTop)
            Log2.log("navigationHeight:" + navigationHeight)

            // A visible navigation bar gives height equal to its inset; with none, 10dp keeps the
            // content off the bottom edge.
            getView<View>(R.id.bottomGuideline).layoutParams.height =
                    DensityUtils.dpFloat(if (navigationHeight > 0) 0f else 10f) + navigationHeight

            // The returned insets are marked consumed, so child views get no system window insets
            // from this dispatch.
            insets.consumeSystemWindowInsets()
        }
    }

    override fun isLightTheme(): Boolean {
        return ThemeHelper.isLightTheme()
    }

    override fun getContext(): Context? = super.getContext()

    companion object {

        // Only "direction" is stored, so readArguments falls back to NORMAL and a PanelState of 0,
        // which onResume treats as collapsed.
        fun newInstance(direction: Int, cardsFlowView: CardsFlowView): PopooAppFragment = PopooAppFragment(cardsFlowView).apply {
            arguments = Bundle().apply {
                putInt("direction", direction)
            }
        }
    }
}
