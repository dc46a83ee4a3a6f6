package com.normevia.withu.search.widget

import android.view.View

/**
 * Holding the 0 key clears the input (the key the password pad labels "clear").
 */
class ZeroKeyLongClickListener(private val t9LayoutView: T9LayoutView) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        t9LayoutView.clear()
        return true
    }
}
