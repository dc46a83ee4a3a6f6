/*
 * Handles a click by passing the stored image view, not the clicked one, to showOverflowMenu.
 */
package com.normevia.withu.search

import android.view.View
import android.widget.ImageView

class KeyboardClickListener(
        private val imageView: ImageView,
        private val fragment: AppsByAlphabetFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showOverflowMenu(imageView)
    }
}
