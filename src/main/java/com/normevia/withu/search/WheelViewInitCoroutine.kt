/*
 * Sets up the fragment's horizontal alphabet wheel and returns it. Invoking it installs a touch
 * listener, a scaling layout manager, a text adapter, a center snap helper and a scroll listener.
 * The wheel and the app list share the fragment's touched-view id. Touching the wheel claims that
 * id and an idle scroll clears it. Only while the wheel holds the id does scrolling the wheel move
 * the app list to the centered section.
 */
package com.normevia.withu.search

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.leochuan.CenterSnapHelper
import com.leochuan.ScaleLayoutManager
import com.leochuan.ScrollHelper
import com.normevia.withu.app.adapter.QuickAdapter
import lib.kit.res.R
import lib.kit.utils.DensityUtils

class WheelViewInitCoroutine(private val fragment: AppsByAlphabetFragment) {

    /**
     * Lifting a finger toggles the keyboard. Every touch event marks the wheel as the touched
     * view, and returning false lets the RecyclerView still handle the touch and scroll.
     */
    inner class WheelTouchListener : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                fragment.toggleKeyboard()
            }
            fragment.setTouchedViewId(R.id.horizontalWheelView)
            return false
        }
    }

    operator fun invoke(): View {
        return fragment.getView<RecyclerView>(R.id.horizontalWheelView).also {
            it.setOnTouchListener(WheelTouchListener())

            it.layoutManager = ScaleLayoutManager.Builder(it.context, DensityUtils.dpToPx(10.0f))
                    .apply {
                        // Letters away from the center shrink to no less than 0.3 scale and fade
                        // to no less than 0.8 alpha.
                        setMinScale(0.3f)
                        setMinAlpha(0.8f)
                        setMoveSpeed(0.7f)
                    }
                    .build()
                    .apply {
                        setEnableBringCenterToFront(true)
                    }

            it.adapter = object : QuickAdapter<String, Any, Any, QuickAdapter.QuickViewHolder>(
                    R.layout.item_alphabet_wheel_text
            ) {
                override fun convert(helper: QuickAdapter.QuickViewHolder, s: String?) {
                    helper.getTextView(R.id.text)?.text = s
                    // The click listener is set again on every bind, because view holders are
                    // reused for other letters.
                    helper.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            ScrollHelper.smoothScrollToTargetView(
                                    fragment.getView<RecyclerView>(R.id.horizontalWheelView),
                                    helper.itemView
                            )
                        }
                    })
                }
            }

            // Snapping keeps one letter centered, so currentPosition below always names a single
            // section.
            CenterSnapHelper().attachToRecyclerView(it)

            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            fragment.setTouchedViewId(0)
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // When the wheel moves because the app list scrolled it, the touched id is not
                    // the wheel's, so no section offset is sent back.
                    if (fragment.getTouchedViewId() == R.id.horizontalWheelView) {
                        (recyclerView.layoutManager as ScaleLayoutManager).currentPosition.apply {
                            // The wheel position is used directly as a section index, matching the
                            // app list listener, which scrolls the wheel to findSectionIndexFor's
                            // result.
                            fragment.scrollToSectionOffset(this)
                        }
                    }
                }
            })
        }
    }
}
