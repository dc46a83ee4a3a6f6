package com.normevia.withu.search.widget

import android.view.View

/**
 * Holding the * key (backspace) clears the whole input.
 */
class StarKeyLongClickListener(private val t9LayoutView: T9LayoutView) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        t9LayoutView.clear()
        return true
    }
}
