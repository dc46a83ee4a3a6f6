package com.normevia.withu.search.widget

import android.view.View

/**
 * The click listener of [T9LayoutView]'s own area: it takes clicks that land between the keys, so
 * they are used up by the panel and never reach the views under it.
 */
class T9PanelClickBlocker private constructor() : View.OnClickListener {
    override fun onClick(v: View?) {
        // The click is consumed by having been delivered here; the panel itself does nothing.
    }

    companion object {
        @JvmField
        val instance: View.OnClickListener = T9PanelClickBlocker()
    }
}
