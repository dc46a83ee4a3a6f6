package com.normevia.withu.search.widget

import android.view.View

/**
 * A long press on the QWERTY panel's input clears it.
 */
class TextClearLongClickListener(private val qwertLayoutView: QWERTLayoutView) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        qwertLayoutView.clear()
        return true
    }
}
