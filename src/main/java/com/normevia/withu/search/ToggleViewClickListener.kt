/*
 * Alternates clicks using the image view's tag: a null tag, or one asBoolean reads false, calls
 * observeKeyboardType and stores true; otherwise toggleKeyboard and false.
 */
package com.normevia.withu.search

import android.view.View
import android.widget.ImageView
import lib.kit.utils.asBoolean

class ToggleViewClickListener(
    private val imageView: ImageView,
    private val fragment: AppsByAlphabetFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        imageView.tag = if (imageView.tag != null && imageView.tag.asBoolean()) {
            fragment.toggleKeyboard()
            false
        } else {
            fragment.observeKeyboardType()
            true
        }
    }
}
