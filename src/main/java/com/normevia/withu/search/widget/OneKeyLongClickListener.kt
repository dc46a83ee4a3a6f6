package com.normevia.withu.search.widget

import android.view.View

/**
 * Holding the 1 key asks to switch to the other keyboard, as the QWERTY panel's switch key does:
 * the input is cleared first, then the listener gets onSwitch.
 */
class OneKeyLongClickListener(private val t9LayoutView: T9LayoutView) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        t9LayoutView.clear()
        t9LayoutView.listener?.onSwitch()
        return true
    }
}
