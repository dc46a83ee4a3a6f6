package com.normevia.withu.search.widget

import android.view.View

/**
 * A long press on the keypad's input clears it.
 */
class T9ClearLongClickListener(private val t9LayoutView: T9LayoutView) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        t9LayoutView.clear()
        return true
    }
}
